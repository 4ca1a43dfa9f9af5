// Stand-in for Minecraft's HumanoidModel (plain, for the console and tests): a biped model part tree with
// arm poses. Rendering writes no geometry (the GPU is a no-op here).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    protected final ModelPart root;
    public ArmPose f_102815_ = ArmPose.EMPTY; // leftArmPose
    public ArmPose f_102816_ = ArmPose.EMPTY; // rightArmPose

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Empty here, unlike Minecraft, which poses the head, body, arms and legs from these values.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    public enum ArmPose {
        EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH
    }
}
