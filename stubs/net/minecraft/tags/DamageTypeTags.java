// Stand-in for Minecraft's DamageTypeTags (vanilla damage-type tag keys; plain, for the console and tests).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /** BYPASSES_INVULNERABILITY: generic_kill and out_of_world. */
    public static final TagKey<DamageType> f_268738_ =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("bypasses_invulnerability"));

    private DamageTypeTags() {
    }
}
