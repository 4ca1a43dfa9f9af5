/*
 * Defines render types for client drawing: a per-texture outline mask whose output is wrapped by
 * TeammateOutline's bind and unbind calls, and flat color quad types for fills and silhouettes.
 * Extending RenderType gives access to its protected state shards and its m_173215_ factory. rect
 * writes one colored quad into whichever consumer a caller obtains from one of these types.
 */
package com.welvatra.teams.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Render types for the teammate outline mask and the flat color fills of the name tag health bar.
 */
@OnlyIn(Dist.CLIENT)
public final class TeamRenderTypes extends RenderType {

    private TeamRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int buffer,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, buffer, affectsCrumbling, sortOnUpload, setup, clear);
    }

    /** Outline mask render type per entity texture, cached. */

    private static final RenderStateShard.OutputStateShard OUTLINE_MASK_TARGET =
            new RenderStateShard.OutputStateShard("fok_teams_outline_mask",
                    TeammateOutline::bindMask, TeammateOutline::unbindMask);

    /**
     * Builds one render type per texture, with that texture bound and output set to
     * OUTLINE_MASK_TARGET. The target's setup and clear runnables call TeammateOutline.bindMask
     * before drawing and unbindMask after it. This type shares the m_110663_ and m_110687_ states
     * with FILL_SEE_THROUGH, which FILL and SILHOUETTE do not set.
     */
    private static final Function<ResourceLocation, RenderType>
            OUTLINE_MASK = Util.m_143827_(texture -> m_173215_(
                    "fok_teams_outline_mask", DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS,
                    256, false, false,
                    CompositeState.m_110628_()
                            .m_173292_(f_173077_)
                            .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                            .m_110661_(f_110110_)
                            .m_110663_(f_110111_)
                            .m_110687_(f_110115_)
                            .m_110675_(OUTLINE_MASK_TARGET)
                            .m_110691_(false)));

    public static RenderType outlineMask(ResourceLocation texture) {
        // Callers supply the entity texture they are drawing, and OUTLINE_MASK builds or returns
        // the type for it.
        return OUTLINE_MASK.apply(texture);
    }

    /** Translucent flat color fill. */
    public static final RenderType FILL = m_173215_(
            "fok_teams_fill",
            DefaultVertexFormat.f_85816_,
            VertexFormat.Mode.QUADS,
            256,
            /* crumbling= */ false,
            /* sortOnUpload= */ true,
            CompositeState.m_110628_()
                    .m_173292_(f_268568_)
                    .m_173290_(f_110147_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110691_(false));

    /** Translucent flat color fill for the see-through pass. */
    public static final RenderType FILL_SEE_THROUGH = m_173215_(
            "fok_teams_fill_see_through",
            DefaultVertexFormat.f_85816_,
            VertexFormat.Mode.QUADS,
            256,
            /* crumbling= */ false,
            /* sortOnUpload= */ true,
            CompositeState.m_110628_()
                    .m_173292_(f_268491_)
                    .m_173290_(f_110147_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110663_(f_110111_)
                    .m_110687_(f_110115_)
                    .m_110671_(f_110152_)
                    .m_110691_(false));

    /** Full-bright flat body colour for teammates drawn as a solid silhouette at range. */
    public static final RenderType SILHOUETTE = m_173215_(
            "fok_teams_silhouette",
            DefaultVertexFormat.f_85816_,
            VertexFormat.Mode.QUADS,
            256,
            /* crumbling= */ false,
            /* sortOnUpload= */ true,
            CompositeState.m_110628_()
                    .m_173292_(f_268568_)
                    .m_173290_(f_110147_)
                    .m_110685_(f_110139_)
                    .m_110671_(f_110152_)
                    .m_110691_(false));

    /** Emits one flat color quad with a uniform lightmap word across all 4 corners */
    public static void rect(VertexConsumer consumer, Matrix4f matrix, float x0, float y0, float x1,
            float y1, float z, int argb, int light) {
        // The unsigned shift keeps alpha in 0..255 when the top bit is set. For example,
        // 0xB0141B26 gives 176, while a signed shift would give a negative value.
        int a = argb >>> 24;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Corners go around the rectangle in one rotation: (x0,y1), (x1,y1), (x1,y0), (x0,y0).
        // QUADS mode needs this so the quad does not cross itself, and every corner gets the same
        // color and light.
        consumer.m_252986_(matrix, x0, y1, z).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
        consumer.m_252986_(matrix, x1, y1, z).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
        consumer.m_252986_(matrix, x1, y0, z).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
        consumer.m_252986_(matrix, x0, y0, z).m_6122_(r, g, b, a).m_85969_(light).m_5752_();
    }
}
