// Stand-in for Minecraft's CommandSource: something that receives command feedback (a player, the server console).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/**
 * Here every method has a default and messages are dropped; Minecraft leaves these methods
 * abstract.
 */
public interface CommandSource {
    /** sendSystemMessage. */
    default void m_213846_(Component message) {
    }

    default boolean acceptsSuccess() { return true; }

    default boolean acceptsFailure() { return true; }

    default boolean shouldInformAdmins() { return true; }
}
