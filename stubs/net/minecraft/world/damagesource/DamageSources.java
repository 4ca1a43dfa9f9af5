// Stand-in for Minecraft's DamageSources (plain, for the console and tests): builds the vanilla sources from the
// level's damage_type registry.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    private final RegistryAccess registries;

    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
    }

    private DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(registries.m_175515_(Registries.f_268580_).m_246971_(key), direct, causing);
    }

    /** fall */
    public DamageSource m_268989_() {
        // A new source is built on every call, whereas the game builds the entity-free sources
        // once and returns the same instance each time.
        return source(DamageTypes.FALL, null, null);
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    /** generic */
    public DamageSource m_269264_() {
        return source(DamageTypes.GENERIC, null, null);
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    /** fellOutOfWorld */
    public DamageSource m_269341_() {
        return source(DamageTypes.FELL_OUT_OF_WORLD, null, null);
    }

    /** arrow: direct entity the arrow, causing entity the shooter (nullable). */
    public DamageSource m_269418_(AbstractArrow arrow, @Nullable Entity shooter) {
        return source(DamageTypes.ARROW, arrow, shooter);
    }

    /** genericKill */
    public DamageSource m_287172_() {
        return source(DamageTypes.GENERIC_KILL, null, null);
    }
}
