// Stand-in for Minecraft's BlockEntityRenderer (plain, for the console and tests): draws a block entity each
// frame.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    // render(T, float, PoseStack, MultiBufferSource, int, int)
    void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
            int packedOverlay);

    // shouldRenderOffScreen(T)
    default boolean m_5932_(T blockEntity) {
        return false;
    }

    // getViewDistance()
    default int m_142163_() {
        return 64;
    }
}
