// Stand-in for Minecraft's PushReaction (how pistons treat a block; plain, for the console and tests).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
