// Stand-in for Mojang's GlStateManager (plain, for the console and tests). No GPU: it only keeps the
// framebuffer bindings and the viewport, so code that saves and restores them reads back what it set.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class GlStateManager {
    private static int drawFramebuffer;
    private static int readFramebuffer;
    private static final int[] VIEWPORT = new int[4];
    private static int nextId = 1;

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target == GL30.GL_FRAMEBUFFER || target == GL30.GL_DRAW_FRAMEBUFFER) {
            drawFramebuffer = framebuffer;
        }
        if (target == GL30.GL_FRAMEBUFFER || target == GL30.GL_READ_FRAMEBUFFER) {
            readFramebuffer = framebuffer;
        }
    }

    public static void _viewport(int x, int y, int width, int height) {
        VIEWPORT[0] = x;
        VIEWPORT[1] = y;
        VIEWPORT[2] = width;
        VIEWPORT[3] = height;
    }

    /** A fresh object name (framebuffer or texture id), as glGen* would hand out. */
    public static int genId() {
        // One counter serves framebuffers and textures alike, so no two ids are ever equal here;
        // in OpenGL each object kind has its own names.
        return nextId++;
    }

    /** What glGetInteger answers for the parameters this stand-in keeps. */
    public static int getInteger(int pname) {
        if (pname == GL30.GL_DRAW_FRAMEBUFFER_BINDING) {
            return drawFramebuffer;
        }
        if (pname == GL30.GL_READ_FRAMEBUFFER_BINDING) {
            return readFramebuffer;
        }
        if (pname == GL11.GL_VIEWPORT) {
            return VIEWPORT[0];
        }
        // Any other parameter reads 0 here, whatever the real GL state would report.
        return 0;
    }

    public static int[] viewport() {
        return VIEWPORT.clone();
    }
}
