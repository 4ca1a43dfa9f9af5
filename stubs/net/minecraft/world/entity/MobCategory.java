// Stand-in for Minecraft's MobCategory (plain, for the console and tests).
package net.minecraft.world.entity;

/**
 * Minecraft's MobCategory has more constants, such as AMBIENT and WATER_CREATURE.
 */
public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
