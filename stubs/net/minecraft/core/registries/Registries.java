// Stand-in for Minecraft's Registries (registry keys; plain, for the console and tests).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public final class Registries {
    /** DAMAGE_TYPE: the datapack damage-type registry. */
    public static final ResourceKey<Registry<DamageType>> f_268580_ =
            ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    /** The dimension registry (keys of levels). */
    public static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.m_135788_(new ResourceLocation("dimension"));

    private Registries() {
    }
}
