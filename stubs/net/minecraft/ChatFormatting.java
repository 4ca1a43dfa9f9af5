// Stand-in for Minecraft's ChatFormatting: the 16 text colours, the style codes and RESET.
package net.minecraft;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * toString here gives the constant's name, unlike Minecraft, whose ChatFormatting.toString gives
 * the section sign followed by the code.
 */
public enum ChatFormatting {
    BLACK('0', 0x000000),
    DARK_BLUE('1', 0x0000AA),
    DARK_GREEN('2', 0x00AA00),
    DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', null),
    BOLD('l', null),
    STRIKETHROUGH('m', null),
    UNDERLINE('n', null),
    ITALIC('o', null),
    RESET('r', null);

    private static final Map<String, ChatFormatting> BY_NAME = new HashMap<>();

    static {
        for (ChatFormatting formatting : values()) BY_NAME.put(cleanName(formatting.name()), formatting);
    }

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    private static String cleanName(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
    }

    /** getByName: by name ignoring case and non-letters ("dark_aqua"); null for unknown or null. */
    public static ChatFormatting m_126657_(String name) {
        return name == null ? null : BY_NAME.get(cleanName(name));
    }

    /** isColor: one of the 16 colours. */
    public boolean m_126664_() {
        return color != null;
    }

    /** isFormat: bold, italic and the other style codes (not colours, not RESET). */
    public boolean isFormat() {
        return color == null && this != RESET;
    }

    /** getColor: RGB of a colour, null otherwise. */
    public Integer m_126665_() {
        return color;
    }

    /** getName: lowercase name such as "dark_aqua". */
    public String m_126666_() {
        return name().toLowerCase(Locale.ROOT);
    }

    public char getChar() {
        return code;
    }
}
