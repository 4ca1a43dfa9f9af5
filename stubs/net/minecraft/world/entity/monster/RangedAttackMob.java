// Stand-in for Minecraft's RangedAttackMob (plain, for the console and tests).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    /** performRangedAttack(target, drawPower) */
    void m_6504_(LivingEntity target, float velocity);
}
