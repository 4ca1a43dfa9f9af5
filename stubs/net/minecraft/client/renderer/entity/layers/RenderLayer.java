// Stand-in for Minecraft's RenderLayer (plain, for the console and tests): an extra pass drawn after an
// entity's body by its renderer.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> renderer;

    public RenderLayer(RenderLayerParent<T, M> renderer) {
        this.renderer = renderer;
    }

    // getParentModel()
    public M m_117386_() {
        return renderer.m_7200_();
    }

    // render(PoseStack, MultiBufferSource, int, T, float, float, float, float, float, float)
    public abstract void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch);
}
