// Stand-in for Minecraft's PlayerFaceRenderer (plain, for the console and tests): a skin's face (and hat
// layer) drawn as a square; recorded in the DrawLog.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {
    // draw(GuiGraphics, ResourceLocation, int, int, int)
    public static void m_280354_(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        graphics.blitFace(skin, x, y, size);
    }
}
