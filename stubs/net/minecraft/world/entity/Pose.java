// Stand-in for Minecraft's Pose (plain, for the console and tests): the body poses the stand-in distinguishes.
package net.minecraft.world.entity;

/**
 * Minecraft's Pose has more constants, such as SLEEPING and FALL_FLYING.
 */
public enum Pose {
    STANDING,
    SWIMMING,
    CROUCHING,
    DYING
}
