// Stand-in for Minecraft's BlockEntityRenderDispatcher (plain, for the console and tests): keeps the block
// entity renderers built from the registered providers and renders a block entity within its view distance.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    /** Providers registered through EntityRenderersEvent.RegisterRenderers. */
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private final Font font;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    public BlockEntityRenderDispatcher(Font font, EntityRenderDispatcher entityRenderDispatcher) {
        this.font = font;
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    /** What RegisterRenderers.registerBlockEntityRenderer does. */
    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
            BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Builds every renderer from the registered providers (the game does it on a resource reload). */
    public void createRenderers() {
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(font);
        Map<BlockEntityType<?>, BlockEntityRenderer<?>> built = new HashMap<>();
        PROVIDERS.forEach((type, provider) -> built.put(type, provider.m_173570_(context)));
        this.renderers = built;
    }

    // getRenderer(E): null when the type has none
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }

    /**
     * render(E, float, PoseStack, MultiBufferSource): draws it at its position relative to the camera when
     * within the renderer's view distance; true when drawn.
     */
    public <E extends BlockEntity> boolean m_112267_(E blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = m_112265_(blockEntity);
        Camera camera = entityRenderDispatcher.camera();
        // Only the renderer and camera are checked, where the game also skips block entities
        // without a level or with an invalid block state.
        if (renderer == null || camera == null) {
            return false;
        }
        BlockPos pos = blockEntity.m_58899_();
        // Distance is measured from the block's corner, where the game's shouldRender measures
        // from the block's center.
        double dx = pos.m_123341_() - camera.x();
        double dy = pos.m_123342_() - camera.y();
        double dz = pos.m_123343_() - camera.z();
        double range = renderer.m_142163_();
        if (dx * dx + dy * dy + dz * dz > range * range) {
            return false;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(dx, dy, dz);
        // Always full-bright light, where the game uses the light level at the block entity's
        // position.
        renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, 0x00F000F0, OverlayTexture.f_118083_);
        poseStack.m_85849_();
        return true;
    }
}
