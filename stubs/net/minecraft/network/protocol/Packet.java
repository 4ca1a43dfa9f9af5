// Stand-in for Minecraft's Packet (a message for a packet listener; the stand-in hands packets over as objects).
package net.minecraft.network.protocol;

/**
 * Declares no write or handle method, unlike the game's Packet.
 */
public interface Packet<T> {
}
