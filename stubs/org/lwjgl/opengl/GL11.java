// Stand-in for LWJGL's GL11 (plain, for the console and tests): the constants and the few calls the mod makes.
// There is no GPU: reads answer from GlStateManager's recorded framebuffer bindings and viewport.
package org.lwjgl.opengl;

import com.mojang.blaze3d.platform.GlStateManager;

public class GL11 {
    public static final int GL_VIEWPORT = 2978;

    public static int glGetInteger(int pname) {
        return GlStateManager.getInteger(pname);
    }

    public static void glGetIntegerv(int pname, int[] params) {
        if (pname == GL_VIEWPORT) {
            int[] viewport = GlStateManager.viewport();
            System.arraycopy(viewport, 0, params, 0, Math.min(params.length, viewport.length));
        } else {
            params[0] = GlStateManager.getInteger(pname);
        }
    }
}
