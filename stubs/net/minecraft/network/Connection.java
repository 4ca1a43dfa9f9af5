// Stand-in for Minecraft's Connection: a player's network connection (the stand-in has no sockets; it only identifies the link).
package net.minecraft.network;

/**
 * This is empty here; the game's Connection wraps a netty channel.
 */
public class Connection {
}
