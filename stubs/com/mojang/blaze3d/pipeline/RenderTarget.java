// Stand-in for Mojang's RenderTarget (plain, for the console and tests): a framebuffer with a size, a clear
// colour and ids; binding goes through GlStateManager so bindings and viewport can be read back.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;

import org.lwjgl.opengl.GL30;

public abstract class RenderTarget {
    public int f_83915_; // width
    public int f_83916_; // height
    public int viewWidth;
    public int viewHeight;
    public final boolean useDepth;
    public int frameBufferId = -1;
    protected int colorTextureId = -1;
    private final float[] clearChannels = {1f, 1f, 1f, 0f};

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    // resize(int, int, boolean): recreates the buffers at the new size, leaving framebuffer 0 bound.
    public void m_83941_(int width, int height, boolean clearError) {
        createBuffers(width, height, clearError);
    }

    protected void createBuffers(int width, int height, boolean clearError) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.f_83915_ = width;
        this.f_83916_ = height;
        // Each call hands out new ids and never releases the old ones. Mojang's resize first
        // destroys the existing buffers when a framebuffer id is already set.
        this.frameBufferId = GlStateManager.genId();
        this.colorTextureId = GlStateManager.genId();
        m_83954_(clearError);
        unbindWrite();
    }

    // setClearColor(float, float, float, float)
    public void m_83931_(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    // clear(boolean): binds, clears, then leaves framebuffer 0 bound.
    public void m_83954_(boolean clearError) {
        // Only the binding happens here: the stored clear colour is never applied and nothing is
        // cleared. Mojang's clear sets that colour and clears the target.
        m_83947_(true);
        unbindWrite();
    }

    // bindWrite(boolean): binds this target for drawing (and reading); true also sets the viewport.
    public void m_83947_(boolean setViewport) {
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBufferId);
        if (setViewport) {
            GlStateManager._viewport(0, 0, viewWidth, viewHeight);
        }
    }

    public void unbindWrite() {
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    // getColorTextureId()
    public int m_83975_() {
        return colorTextureId;
    }
}
