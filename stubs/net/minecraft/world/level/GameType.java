// Stand-in for Minecraft's GameType (the game modes; plain, for the console and tests).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
