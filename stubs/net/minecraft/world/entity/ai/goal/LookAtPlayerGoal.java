// Stand-in for Minecraft's LookAtPlayerGoal (plain, for the console and tests): now and then looks at the nearest
// entity of a type (or the current target) for a couple of seconds.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    @Nullable
    protected Entity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= 0.02F) {
            return false;
        }
        lookAt = mob.m_5448_();
        if (lookAt == null) {
            double d = lookDistance;
            AABB area = new AABB(mob.m_20185_() - d, mob.m_20186_() - 3.0, mob.m_20189_() - d,
                    mob.m_20185_() + d, mob.m_20186_() + 3.0, mob.m_20189_() + d);
            lookAt = mob.m_9236_().getEntitiesOfClass(lookAtType, area,
                            e -> e != mob && e.m_6084_() && mob.m_20280_(e) <= d * d)
                    .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_() && mob.m_20280_(lookAt) <= lookDistance * lookDistance
                && lookTime > 0;
    }

    @Override
    public void m_8056_() {
        // Halves with floor division, while Minecraft's reduced tick delay rounds up, so 41 gives
        // 20 here and 21 there.
        lookTime = (40 + mob.m_217043_().m_188503_(40)) / 2;
    }

    @Override
    public void m_8041_() {
        lookAt = null;
    }

    @Override
    public void m_8037_() {
        if (lookAt.m_6084_()) {
            mob.m_21563_().m_24950_(lookAt.m_20185_(), lookAt.m_20188_(), lookAt.m_20189_(), 10.0F,
                    mob.m_8132_());
            lookTime--;
        }
    }
}
