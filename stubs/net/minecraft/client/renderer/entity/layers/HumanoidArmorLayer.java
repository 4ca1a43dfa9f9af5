// Stand-in for Minecraft's HumanoidArmorLayer (plain, for the console and tests): the armour pass of a
// humanoid renderer. It records what the entity wears and holds (the GPU is a no-op).
package net.minecraft.client.renderer.entity.layers;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DrawLog;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    private final A innerModel;
    private final A outerModel;

    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel,
            ModelManager modelManager) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch) {
        StringBuilder worn = new StringBuilder();
        // Every slot is listed, the hands too, and nothing is drawn; Minecraft's layer draws only
        // the four armour slots, with the inner and outer models.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) {
                worn.append(' ').append(slot.name().toLowerCase(Locale.ROOT)).append('=').append(stack.m_41720_());
            }
        }
        if (worn.length() > 0) {
            DrawLog.part("wears" + worn);
        }
    }
}
