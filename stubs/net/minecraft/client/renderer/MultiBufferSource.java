// Stand-in for Minecraft's MultiBufferSource (plain, for the console and tests): hands out vertex consumers
// per render type. Each request is recorded in the DrawLog (type name and what is being rendered).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.DrawLog;

public interface MultiBufferSource {
    // immediate(BufferBuilder): one shared builder; a different type draws the previous batch at once
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder);
    }

    // getBuffer(RenderType)
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder builder;
        protected RenderType lastState;

        protected BufferSource(BufferBuilder builder) {
            this.builder = builder;
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            DrawLog.buffer(renderType.name());
            if (lastState != null && lastState != renderType) {
                m_109912_(lastState);
            }
            if (!builder.building()) {
                builder.m_166779_(renderType.m_173186_(), renderType.m_110508_());
            }
            lastState = renderType;
            return builder;
        }

        // endBatch(): draws and clears the pending batch
        public void m_109911_() {
            if (lastState != null) {
                m_109912_(lastState);
            }
        }

        // endBatch(RenderType): draws the batch of that type if it is the pending one
        public void m_109912_(RenderType renderType) {
            if (lastState != renderType) {
                return;
            }
            renderType.end(builder);
            lastState = null;
        }
    }
}
