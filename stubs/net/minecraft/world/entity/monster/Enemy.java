// Stand-in for Minecraft's Enemy (plain, for the console and tests): marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
