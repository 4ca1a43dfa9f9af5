// Stand-in for Minecraft's ChatScreen (plain, for the console and tests): the chat input screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    /**
     * The initial text is ignored here, unlike Minecraft, which puts it into the chat input.
     */
    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
