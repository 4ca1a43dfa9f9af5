// Stand-in for Minecraft's TargetGoal (plain, for the console and tests): keeps a target while it stays attackable,
// within follow range and (if it must be seen) not out of sight for too long.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.scores.Team;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable
    protected LivingEntity targetMob;
    /** Goal ticks a target may stay unseen before it is dropped. */
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        // mustReach is ignored here, while Minecraft's TargetGoal stores it and makes canAttack
        // require a path to the target.
        this(mob, mustSee);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_() != null ? mob.m_5448_() : targetMob;
        if (target == null || !mob.m_6779_(target)) {
            return false;
        }
        Team team = mob.m_5647_();
        if (team != null && team == target.m_5647_()) {
            return false;
        }
        double range = m_7623_();
        if (mob.m_20280_(target) > range * range) {
            return false;
        }
        if (mustSee) {
            if (mob.m_21574_().m_148306_(target)) {
                unseenTicks = 0;
            } else if (++unseenTicks > unseenMemoryTicks / 2) {
                return false;
            }
        }
        mob.m_6710_(target);
        return true;
    }

    /** getFollowDistance */
    protected double m_7623_() {
        return mob.m_21133_(Attributes.f_22277_);
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }

    /** canAttack: a target that passes the conditions. */
    protected boolean m_26150_(@Nullable LivingEntity target, TargetingConditions conditions) {
        // Minecraft's home-restriction check is skipped, so here a target outside the mob's
        // restricted area still passes.
        return target != null && conditions.m_26885_(mob, target);
    }
}
