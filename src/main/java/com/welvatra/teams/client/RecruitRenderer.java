/*
 * Draws recruit entities as player-shaped figures with armour and an outline layer. Registration
 * on the client mod bus supplies the constructor as the renderer factory. Each draw first swaps in
 * the classic- or slim-armed model chosen from the default skin that the recruit's skin key maps
 * to. It then sets the main-hand pose from the held item, weapon and drawing state, and hands off
 * to the humanoid renderer. Because the same key drives both the arm width and the texture, the
 * two always match.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.recruit.RecruitEntity;
import com.welvatra.teams.recruit.RecruitWeapon;
import com.welvatra.teams.registry.TeamsRegistry;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders a recruit with the player model, choosing classic or slim arms from the
 * default skin its skin key maps to.
 */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class RecruitRenderer extends HumanoidMobRenderer<RecruitEntity, PlayerModel<RecruitEntity>> {

    private static final float PLAYER_SCALE = 0.9375F;

    /**
     * Field initialisers run after the super constructor, so this captures the classic-arm model
     * passed to super. The draw method can then switch back to it after drawing a slim recruit.
     */
    private final PlayerModel<RecruitEntity> wide = m_7200_();
    private final PlayerModel<RecruitEntity> slim;

    public RecruitRenderer(EntityRendererProvider.Context context) {
        // The false flag builds the classic-arm model, while slim below is built with true from
        // its own layer.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        slim = new PlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
        // Armour gets two humanoid models, each baked from its own layer.
        m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)), context.m_266367_()));
        m_115326_(new TeammateOutlineLayer<>(this));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(TeamsRegistry.RECRUIT.get(), RecruitRenderer::new);
    }

    /** The skin key: the recruit's record id when it has one, else the entity's own id. */
    public static UUID skinKey(RecruitEntity recruit) {
        // A recruit with a record id keeps the same skin key, and so the same look and arm width,
        // whatever entity instance carries it.
        return recruit.recordId().orElse(recruit.m_20148_());
    }

    @Override
    public void m_7392_(RecruitEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // Pick the arm width matching the default skin, then pose the main hand; the off hand stays empty.
        f_115290_ = "slim".equals(DefaultPlayerSkin.m_118629_(skinKey(entity))) ? slim : wide;
        // The chosen model is shared by every recruit this renderer draws, so both arm poses are
        // set on each call; otherwise one recruit's pose would carry over to the next.
        f_115290_.f_102816_ = armPose(entity);
        f_115290_.f_102815_ = HumanoidModel.ArmPose.EMPTY;
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * The pose comes from the main hand and the weapon. An empty hand gives EMPTY. A bow gives
     * BOW_AND_ARROW while drawing, else ITEM. A crossbow gives CROSSBOW_CHARGE while drawing,
     * CROSSBOW_HOLD when m_5912_ is true, and otherwise falls through to ITEM. Any other weapon
     * gives ITEM.
     */
    private static HumanoidModel.ArmPose armPose(RecruitEntity recruit) {
        if (recruit.m_21205_().m_41619_()) return HumanoidModel.ArmPose.EMPTY;
        RecruitWeapon weapon = recruit.weapon();
        if (weapon == RecruitWeapon.BOW) {
            return recruit.drawing() ? HumanoidModel.ArmPose.BOW_AND_ARROW : HumanoidModel.ArmPose.ITEM;
        }
        if (weapon == RecruitWeapon.CROSSBOW) {
            if (recruit.drawing()) return HumanoidModel.ArmPose.CROSSBOW_CHARGE;
            if (recruit.m_5912_()) return HumanoidModel.ArmPose.CROSSBOW_HOLD;
        }
        return HumanoidModel.ArmPose.ITEM;
    }

    @Override
    protected void m_7546_(RecruitEntity entity, PoseStack poseStack, float partialTicks) {
        // Shrinks the model by the same factor on all three axes.
        poseStack.m_85841_(PLAYER_SCALE, PLAYER_SCALE, PLAYER_SCALE);
    }

    /**
     * Uses the same key as the arm-width choice, so the texture and the model shape agree.
     */
    @Override
    public ResourceLocation m_5478_(RecruitEntity entity) {
        // The default player skin derived from the skin key.
        return DefaultPlayerSkin.m_118627_(skinKey(entity));
    }
}
