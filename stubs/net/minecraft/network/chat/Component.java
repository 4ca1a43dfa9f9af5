// Stand-in for Minecraft's Component: chat text (literal or translated with arguments) with a style and appended parts.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

public interface Component extends Message, FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** The whole text, translated through the active Language, siblings included. */
    @Override
    String getString();

    /** translatable(String, Object...): arguments may be components, strings or numbers. */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** literal. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, null);
    }

    /** translatable(String). */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** empty. */
    static MutableComponent m_237119_() {
        return new MutableComponent("", null, null);
    }
}
