// Stand-in for Minecraft's TargetingConditions (plain, for the console and tests): who may be targeted.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    /** DEFAULT: combat, alive and attackable, not allied, in line of sight. */
    public static final TargetingConditions f_26872_ = m_148352_();

    private final boolean combat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean combat) {
        this.combat = combat;
    }

    /** forCombat */
    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    /** range */
    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    /** ignoreLineOfSight */
    public TargetingConditions m_148355_() {
        checkLineOfSight = false;
        return this;
    }

    /** selector */
    public TargetingConditions m_26888_(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    /** test(attacker, target) */
    public boolean m_26885_(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.m_142065_()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        if (attacker == null) {
            return true;
        }
        if (combat && (!attacker.m_6779_(target) || attacker.m_7307_(target))) {
            return false;
        }
        // Minecraft scales the range by the target's visibility (invisibility, sneaking) and keeps
        // it at least 2; here it is used as given.
        if (range > 0.0 && attacker.m_20280_(target) > range * range) {
            return false;
        }
        return !checkLineOfSight || !(attacker instanceof Mob mob) || mob.m_21574_().m_148306_(target);
    }
}
