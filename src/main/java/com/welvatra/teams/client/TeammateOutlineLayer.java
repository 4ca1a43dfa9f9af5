/*
 * Adds an extra layer to every player skin renderer on the client, and the layer decides each
 * frame whether the drawn entity gets an outline. Registration runs once on the mod bus while
 * EntityRenderersEvent.AddLayers fires, so the layer exists before any player is drawn. When the
 * checks pass, the entity's model is drawn a second time into the buffer source from
 * TeammateOutline.begin(), using the render type TeamRenderTypes.outlineMask builds for the
 * entity, tinted with the team colour.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.config.TeamsClientConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.scores.Team;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Render layer that draws a teammate, or a recruit of your team, into the outline mask while
 * solid blocks hide it, in the team colour. {@link TeammateOutline} composites the mask later.
 */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TeammateOutlineLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    /**
     * Kept so each draw can pass parent.m_5478_(entity) to TeamRenderTypes.outlineMask.
     */
    private final RenderLayerParent<T, M> parent;

    public TeammateOutlineLayer(RenderLayerParent<T, M> parent) {
        super(parent);
        this.parent = parent;
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Every skin name the event reports gets its own layer instance; a skin whose renderer
        // comes back null is skipped.
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer =
                    event.getSkin(skin);
            if (renderer != null) renderer.m_115326_(new TeammateOutlineLayer<>(renderer));
        }
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Returns early, drawing nothing, when there is no local player, when the entity is the
        // local player, when TEAMMATE_OUTLINE is off, when entity.m_20177_(self) is true, when
        // TeamNameTags.isTeammate rejects it, or when TeammateOutline.hidden says it is not
        // hidden; the null check on self must come before self is used.
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer self = minecraft.f_91074_;
        // The viewer is never outlined, and neither is anything they cannot see anyway.
        if (self == null || entity == self || !TeamsClientConfig.TEAMMATE_OUTLINE.get()
                || entity.m_20177_(self) || !TeamNameTags.isTeammate(self.m_5647_(), entity)
                || !TeammateOutline.hidden(minecraft, entity, partialTick)) return;

        Team team = entity.m_5647_();
        // A team whose m_7414_() gives no colour value (null) falls back to the value of
        // ChatFormatting.WHITE.
        Integer teamColor = team.m_7414_().m_126665_();
        int rgb = teamColor != null ? teamColor : ChatFormatting.WHITE.m_126665_();
        // The packed colour is split into channels scaled to 0..1: for rgb 0x55FF55, red is 85/255
        // ≈ 0.333, green 1.0 and blue ≈ 0.333, and alpha is always 1.
        this.m_117386_().m_7695_(poseStack,
                TeammateOutline.begin().m_6299_(TeamRenderTypes.outlineMask(parent.m_5478_(entity))),
                packedLight, OverlayTexture.f_118083_,
                ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, 1f);
    }
}
