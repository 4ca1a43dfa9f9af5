// Stand-in for Minecraft's Font (plain, for the console and tests): a fixed 6 px per character metric, and
// text "drawn in batch" is recorded in the DrawLog instead of rasterised.
package net.minecraft.client.gui;

import net.minecraft.client.DrawLog;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

import org.joml.Matrix4f;

public class Font {
    /** Width of every character in GUI pixels (glyph plus spacing). */
    public static final int CHAR_WIDTH = 6;

    // width(String)
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    // width(FormattedText)
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    // plainSubstrByWidth(String, int): longest prefix that fits
    public String m_92834_(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth / CHAR_WIDTH);
        int count = text.codePointCount(0, text.length());
        return count <= fit ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    // drawInBatch(String, float, float, int, boolean, Matrix4f, MultiBufferSource, DisplayMode, int, int)
    public int m_271703_(String text, float x, float y, int colour, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColour, int packedLight) {
        // The matrix, buffers, background colour and light are ignored, and x, y are logged
        // untransformed; Minecraft's Font draws the glyphs and the shadow through the matrix into
        // the buffers.
        DrawLog.text(text, x, y, colour, mode == DisplayMode.SEE_THROUGH);
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    // drawInBatch(Component, float, float, int, boolean, Matrix4f, MultiBufferSource, DisplayMode, int, int)
    public int m_272077_(Component text, float x, float y, int colour, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColour, int packedLight) {
        return m_271703_(text.getString(), x, y, colour, shadow, matrix, buffers, mode, backgroundColour,
                packedLight);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
