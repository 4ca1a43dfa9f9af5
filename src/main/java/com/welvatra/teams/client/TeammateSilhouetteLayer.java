/*
 * Adds a render layer to each player renderer that redraws distant teammates as a translucent,
 * team-coloured silhouette. When layers are registered on the mod bus, onAddLayers gives each
 * available skin renderer a new layer. Each frame the layer first needs a local player. It then
 * asks solid, which checks the config toggle, team membership and distance, before redrawing the
 * model in the team's colour.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.config.TeamsClientConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Player render layer that, for teammates farther away than
 * {@link TeamsClientConfig#TEAMMATE_SOLID_FROM}, re-renders the whole body in the
 * team-coloured {@link TeamRenderTypes#SILHOUETTE} pass, so teammates stay identifiable
 * at range.
 */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TeammateSilhouetteLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Opacity passed as the fourth colour component, so the silhouette stays slightly see-through.
     */
    private static final float ALPHA = 0.85f;

    public TeammateSilhouetteLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer =
                    event.getSkin(skin);
            // Skins whose renderer is null are skipped; each non-null renderer gets its own layer
            // instance bound to it.
            if (renderer != null) renderer.m_115326_(new TeammateSilhouetteLayer(renderer));
        }
    }

    /** Whether {@code player} is a teammate far enough from this viewer to be drawn as a solid silhouette. */
    public static boolean solid(LocalPlayer self, Player player) {
        // Returns false for the viewer itself, when the outline option is off, or for anyone not
        // on the viewer's team.
        if (player == self || !TeamsClientConfig.TEAMMATE_OUTLINE.get()
                || !TeamNameTags.isTeammate(self.m_5647_(), player)) return false;
        double from = TeamsClientConfig.TEAMMATE_SOLID_FROM.get();
        // Compares against the squared threshold, which avoids a square root: with from 16 the
        // limit is 256, so only teammates beyond 16 are drawn solid.
        return self.m_20280_(player) > from * from;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                        AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        LocalPlayer self = Minecraft.m_91087_().f_91074_;
        // Nothing is drawn without a local player; the team and distance checks happen in solid.
        if (self == null || player.m_20177_(self)) return;
        if (!solid(self, player)) return;

        Team team = player.m_5647_();
        Integer teamColor = team == null ? null : team.m_7414_().m_126665_();
        // A missing team or colour falls back to white; the packed value is split into channels,
        // e.g. 0xFF5555 gives 1.0, 0.333, 0.333.
        int rgb = teamColor != null ? teamColor : ChatFormatting.WHITE.m_126665_();

        // full-bright, team-coloured body
        this.m_117386_().m_7695_(poseStack, buffers.m_6299_(TeamRenderTypes.SILHOUETTE), 0xF000F0, OverlayTexture.f_118083_,
                ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, ALPHA);
    }
}
