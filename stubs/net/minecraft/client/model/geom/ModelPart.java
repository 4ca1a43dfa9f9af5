// Stand-in for Minecraft's ModelPart (plain, for the console and tests): a baked part tree, named after its
// model layer. Rendering writes no geometry (the GPU is a no-op here).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    private final String name;

    public ModelPart(String name) {
        this.name = name;
    }

    // render(PoseStack, VertexConsumer, int, int, float, float, float, float)
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
    }

    @Override
    public String toString() {
        return "ModelPart[" + name + "]";
    }
}
