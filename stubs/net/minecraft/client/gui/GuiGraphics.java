// Stand-in for Minecraft's GuiGraphics (plain, for the console and tests): GUI draws are recorded in the
// DrawLog (text with its screen position through the current pose, fills, faces) instead of rasterised.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DrawLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class GuiGraphics {
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    // pose()
    public PoseStack m_280168_() {
        return pose;
    }

    private Vector3f screen(float x, float y) {
        return pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
    }

    // drawString(Font, String, int, int, int)
    public int m_280488_(Font font, String text, int x, int y, int colour) {
        if (text == null) {
            return 0;
        }
        Vector3f at = screen(x, y);
        DrawLog.text(text, at.x, at.y, colour, false);
        return x + font.m_92895_(text) + 1;
    }

    // drawString(Font, Component, int, int, int)
    public int m_280430_(Font font, Component text, int x, int y, int colour) {
        return m_280488_(font, text.getString(), x, y, colour);
    }

    // drawCenteredString(Font, String, int, int, int)
    public void m_280137_(Font font, String text, int x, int y, int colour) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, colour);
    }

    // drawCenteredString(Font, Component, int, int, int)
    public void m_280653_(Font font, Component text, int x, int y, int colour) {
        String plain = text.getString();
        m_280488_(font, plain, x - font.m_92895_(plain) / 2, y, colour);
    }

    // fill(int, int, int, int, int): far edges exclusive, corners swapped when reversed
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
        int left = Math.min(x1, x2);
        int right = Math.max(x1, x2);
        int top = Math.min(y1, y2);
        int bottom = Math.max(y1, y2);
        if (left == right || top == bottom) {
            return;
        }
        Vector3f a = screen(left, top);
        Vector3f b = screen(right, bottom);
        DrawLog.fill(a.x, a.y, b.x, b.y, colour);
    }

    // fillGradient(int, int, int, int, int, int): recorded as a fill in the top colour
    public void m_280024_(int x1, int y1, int x2, int y2, int colourFrom, int colourTo) {
        // Minecraft's fillGradient shades from colourFrom at the top edge to colourTo at the
        // bottom; here colourTo is dropped.
        m_280509_(x1, y1, x2, y2, colourFrom);
    }

    // renderOutline(int, int, int, int, int): x, y, width, height, drawn with four fills
    public void m_280637_(int x, int y, int width, int height, int colour) {
        m_280509_(x, y, x + width, y + 1, colour);
        m_280509_(x, y + height - 1, x + width, y + height, colour);
        m_280509_(x, y + 1, x + 1, y + height - 1, colour);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, colour);
    }

    /** A textured square (used for skin faces). */
    public void blitFace(ResourceLocation texture, int x, int y, int size) {
        Vector3f at = screen(x, y);
        DrawLog.face(texture.toString(), at.x, at.y, size);
    }

    // flush(): draws pending buffered geometry
    public void m_280262_() {
        bufferSource.m_109911_();
    }
}
