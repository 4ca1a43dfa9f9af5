// Stand-in for Minecraft's InteractionHand (plain, for the console and tests).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
