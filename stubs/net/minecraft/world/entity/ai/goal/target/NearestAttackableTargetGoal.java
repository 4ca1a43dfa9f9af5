// Stand-in for Minecraft's NearestAttackableTargetGoal (plain, for the console and tests): now and then picks the
// nearest entity of a type within follow range that passes the conditions and the selector.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable
    protected LivingEntity target;
    protected TargetingConditions targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
            boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.targetType = targetType;
        this.randomInterval = (randomInterval + 1) / 2;
        m_7021_(EnumSet.of(Flag.TARGET));
        this.targetConditions = TargetingConditions.m_148352_().m_26883_(m_7623_()).m_26888_(selector);
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) {
            return false;
        }
        double d = m_7623_();
        // The box is built around the mob's position, while Minecraft inflates the mob's bounding
        // box, which is half its width wider on each side.
        AABB area = new AABB(mob.m_20185_() - d, mob.m_20186_() - 4.0, mob.m_20189_() - d,
                mob.m_20185_() + d, mob.m_20186_() + mob.m_20206_() + 4.0, mob.m_20189_() + d);
        target = mob.m_9236_().getEntitiesOfClass(targetType, area, e -> targetConditions.m_26885_(mob, e))
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return target != null;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(target);
        super.m_8056_();
    }
}
