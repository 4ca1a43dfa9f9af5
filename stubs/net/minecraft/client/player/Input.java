// Stand-in for Minecraft's Input (plain, for the console and tests): the movement input flags of one tick.
package net.minecraft.client.player;

/**
 * Only jump and sneak; the game's Input also holds movement impulses.
 */
public class Input {
    public boolean f_108572_; // jumping
    public boolean f_108573_; // shiftKeyDown
}
