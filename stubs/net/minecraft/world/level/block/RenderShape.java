// Stand-in for Minecraft's RenderShape (how a block is drawn; plain, for the console and tests).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
