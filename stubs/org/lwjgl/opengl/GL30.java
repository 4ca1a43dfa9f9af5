// Stand-in for LWJGL's GL30 (plain, for the console and tests): the framebuffer constants the mod uses.
package org.lwjgl.opengl;

public class GL30 {
    public static final int GL_FRAMEBUFFER = 36160;
    public static final int GL_READ_FRAMEBUFFER = 36008;
    public static final int GL_DRAW_FRAMEBUFFER = 36009;
    public static final int GL_READ_FRAMEBUFFER_BINDING = 36010;
    public static final int GL_DRAW_FRAMEBUFFER_BINDING = 36006;
}
