// Stand-in for Minecraft's EntityDataSerializer (plain, for the console and tests): the value type of a synced slot.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
