// Stand-in for Minecraft's Style: immutable colour, bold/italic/... flags, click and hover events of a text part.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Has no equals and keeps no insertion text or font, unlike the game's Style, so two styles with
 * the same fields compare unequal.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public TextColor getColor() { return color; }
    public boolean isBold() { return bold == Boolean.TRUE; }
    public boolean isItalic() { return italic == Boolean.TRUE; }
    public boolean isUnderlined() { return underlined == Boolean.TRUE; }
    public boolean isStrikethrough() { return strikethrough == Boolean.TRUE; }
    public boolean isObfuscated() { return obfuscated == Boolean.TRUE; }
    public ClickEvent getClickEvent() { return clickEvent; }
    public HoverEvent getHoverEvent() { return hoverEvent; }

    public Style withColor(TextColor color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** withColor(ChatFormatting): the formatting's colour (none for a non-colour). */
    public Style m_131140_(ChatFormatting formatting) {
        return withColor(formatting == null ? null : TextColor.fromLegacyFormat(formatting));
    }

    /** withColor(int): an RGB colour. */
    public Style m_178520_(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    /** withBold. */
    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** withClickEvent. */
    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event, hoverEvent);
    }

    /** withHoverEvent. */
    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, event);
    }

    /** A copy with one formatting applied: a colour sets the colour, a style code sets its flag, RESET clears all. */
    public Style applyFormat(ChatFormatting formatting) {
        switch (formatting) {
            case OBFUSCATED: return new Style(color, bold, italic, underlined, strikethrough, true, clickEvent, hoverEvent);
            case BOLD: return m_131136_(true);
            case STRIKETHROUGH: return new Style(color, bold, italic, underlined, true, obfuscated, clickEvent, hoverEvent);
            case UNDERLINE: return new Style(color, bold, italic, true, strikethrough, obfuscated, clickEvent, hoverEvent);
            case ITALIC: return withItalic(true);
            case RESET: return EMPTY;
            default: return m_131140_(formatting);
        }
    }
}
