// Stand-in for Mojang's Window (plain, for the console and tests): a framebuffer size and a GUI scale;
// the GUI-scaled size is computed from them as the game does (rounded up).
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // getGuiScaledWidth()
    public int m_85445_() {
        int scaled = (int) (width / guiScale);
        return width / guiScale > scaled ? scaled + 1 : scaled;
    }

    // getGuiScaledHeight()
    public int m_85446_() {
        int scaled = (int) (height / guiScale);
        return height / guiScale > scaled ? scaled + 1 : scaled;
    }
}
