// Stand-in for Minecraft's CreativeModeTab (plain, for the console and tests): only its registry key is used.
package net.minecraft.world.item;

public class CreativeModeTab {
}
