// Stand-in for Minecraft's DamageTypes (plain, for the console and tests): keys of the vanilla damage types
// the stand-in deals, and their definitions for the level's damage_type registry.
package net.minecraft.world.damagesource;

import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id));
    }

    /** Registers the vanilla types above (the registry owner calls this when it builds damage_type). */
    public static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        // Only these seven types are registered, whereas the game's bootstrap registers every
        // vanilla damage type.
        register.accept(GENERIC, new DamageType("generic", 0.0F));
        register.accept(GENERIC_KILL, new DamageType("genericKill", 0.0F));
        register.accept(FELL_OUT_OF_WORLD, new DamageType("outOfWorld", 0.0F));
        register.accept(FALL, new DamageType("fall", 0.0F));
        register.accept(PLAYER_ATTACK, new DamageType("player", 0.1F));
        register.accept(MOB_ATTACK, new DamageType("mob", 0.1F));
        register.accept(ARROW, new DamageType("arrow", 0.1F));
    }
}
