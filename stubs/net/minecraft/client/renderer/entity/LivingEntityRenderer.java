// Stand-in for Minecraft's LivingEntityRenderer (plain, for the console and tests): draws the model (asks
// the buffers for its render type, records model, skin and place; no geometry) and then every layer, then the
// name tag; decides name tag visibility from invisibility and the team's name tag rule as vanilla does.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DrawLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.scores.Team;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_; // model
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>(); // layers

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    // addLayer(RenderLayer)
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    /** The layers added so far, in drawing order. */
    public List<RenderLayer<T, M>> layers() {
        return List.copyOf(f_115291_);
    }

    // getModel()
    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight) {
        // No Forge RenderLivingEvent Pre or Post is posted here, so handlers cannot cancel or wrap
        // the draw.
        poseStack.m_85836_();
        m_7546_(entity, poseStack, partialTick);
        float ageInTicks = entity.f_19797_ + partialTick;
        // Limb swing, head yaw and pitch are always 0 here, for the model and for every layer;
        // Minecraft derives them from the entity's walk and look.
        f_115290_.m_6973_(entity, 0.0F, 0.0F, ageInTicks, 0.0F, 0.0F);
        LocalPlayer self = Minecraft.m_91087_().f_91074_;
        // An invisible entity that the viewer can still see is drawn opaque here, where Minecraft
        // draws it translucent.
        boolean bodyVisible = self == null || !entity.m_20177_(self);
        if (bodyVisible) {
            f_115290_.m_7695_(poseStack, buffers.m_6299_(f_115290_.m_103119_(m_5478_(entity))), packedLight,
                    OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            DrawLog.part(String.format(Locale.ROOT, "%s %s at %.1f %.1f %.1f",
                    f_115290_.getClass().getSimpleName(), m_5478_(entity), entity.m_20185_(), entity.m_20186_(),
                    entity.m_20189_()));
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(poseStack, buffers, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, 0.0F, 0.0F);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    // scale(T, PoseStack, float): hook to scale the model, none by default
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }

    // shouldShowName(T): visible to the viewer, allowed by the team's name tag rule, not the camera entity
    @Override
    protected boolean m_6512_(T entity) {
        double range = entity.m_20163_() ? 32.0D : 64.0D; // a sneaking entity's name shows within 32 blocks
        if (f_114476_.m_114471_(entity) >= range * range) {
            return false;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer self = minecraft.f_91074_;
        boolean visible = self == null || !entity.m_20177_(self);
        if (self != null && entity != self) {
            Team team = entity.m_5647_();
            Team own = self.m_5647_();
            if (team != null) {
                boolean sameTeam = own != null && own.m_5758_().equals(team.m_5758_());
                switch (team.m_7470_()) {
                    case ALWAYS:
                        return visible;
                    case NEVER:
                        return false;
                    case HIDE_FOR_OTHER_TEAMS:
                        // Minecraft also shows the tag to allies when the team can see friendly
                        // invisibles; that team option is not consulted here.
                        return own == null ? visible : sameTeam && visible;
                    case HIDE_FOR_OWN_TEAM:
                        return own == null ? visible : !sameTeam && visible;
                    default:
                        return true;
                }
            }
        }
        return Minecraft.m_91404_() && entity != minecraft.m_91288_() && visible && !entity.m_20160_();
    }
}
