// Stand-in for Mojang's BufferUploader (plain, for the console and tests): "draws" a finished batch with the
// current shader, i.e. records the draw (shader, vertices, target framebuffer) in the client's DrawLog.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DrawLog;
import net.minecraft.client.renderer.ShaderInstance;

import org.lwjgl.opengl.GL30;

public class BufferUploader {
    // drawWithShader(BufferBuilder.RenderedBuffer)
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        ShaderInstance shader = RenderSystem.getShader();
        if (shader != null && !buffer.isEmpty()) {
            // No vertices reach a GPU: the draw is only logged, together with the draw framebuffer
            // bound at that moment.
            DrawLog.draw(shader.m_173365_(), buffer.vertexCount(),
                    GlStateManager.getInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING));
        }
        buffer.m_231200_();
    }
}
