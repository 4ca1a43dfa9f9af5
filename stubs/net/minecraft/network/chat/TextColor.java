// Stand-in for Minecraft's TextColor: an RGB text colour, possibly named after a ChatFormatting colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Has no equals, unlike the game's TextColor, so equal colours compare unequal.
 */
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        Integer rgb = formatting.m_126665_();
        return rgb == null ? null : new TextColor(rgb, formatting.m_126666_());
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF, null);
    }

    public int getValue() { return value; }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", value);
    }
}
