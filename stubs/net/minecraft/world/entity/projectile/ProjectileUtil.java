// Stand-in for Minecraft's ProjectileUtil (plain, for the console and tests).
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * getMobArrow: an arrow owned by the shooter; base damage velocity * 2 plus a normal-difficulty random
     * (0.22 +- 0.57), plus Power from the shooter's held weapon.
     */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack ammo, float velocity) {
        // The ammo is ignored; Minecraft builds the arrow from it, so tipped or spectral ammo
        // differs there.
        Arrow arrow = new Arrow(shooter.m_9236_(), shooter);
        RandomSource random = shooter.m_217043_();
        arrow.m_36781_(velocity * 2.0 + 0.22 + 0.57425 * (random.m_188500_() - random.m_188500_()));
        int power = shooter.m_21205_().getEnchantmentLevel(Enchantments.f_44988_);
        if (power > 0) {
            arrow.m_36781_(arrow.m_36789_() + power * 0.5 + 0.5);
        }
        return arrow;
    }
}
