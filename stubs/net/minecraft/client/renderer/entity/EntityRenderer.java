// Stand-in for Minecraft's EntityRenderer (plain, for the console and tests): the base of entity renderers.
// render() posts Forge's RenderNameTagEvent and draws the name tag (recorded text) unless it is denied.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;

public abstract class EntityRenderer<T extends Entity> {
    /** Name tags further than this (squared, 64 blocks) are not drawn. */
    private static final double NAME_TAG_RANGE_SQR = 4096.0D;

    protected final EntityRenderDispatcher f_114476_; // entityRenderDispatcher
    private final Font font;
    protected float f_114477_; // shadowRadius

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
        this.font = context.m_174028_();
    }

    // render(T, float, float, PoseStack, MultiBufferSource, int)
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_(), this, poseStack, buffers,
                packedLight, partialTick);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DENY
                && (event.getResult() == Event.Result.ALLOW || m_6512_(entity))) {
            m_7649_(entity, event.getContent(), poseStack, buffers, packedLight);
        }
    }

    // shouldShowName(T): entities with a custom name
    protected boolean m_6512_(T entity) {
        // A custom name alone is enough here; Minecraft also requires the entity's custom name to
        // be set visible.
        return entity.m_7770_() != null;
    }

    // renderNameTag(T, Component, PoseStack, MultiBufferSource, int)
    protected void m_7649_(T entity, Component text, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight) {
        if (f_114476_.m_114471_(entity) > NAME_TAG_RANGE_SQR) {
            return;
        }
        boolean seeThrough = !entity.m_20163_();
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, entity.m_278726_(), 0.0F);
        poseStack.m_252781_(f_114476_.m_253208_());
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        int background = (int) (Minecraft.m_91087_().f_91066_.m_92141_(0.25F) * 255.0F) << 24;
        float x = -font.m_92852_(text) / 2.0F;
        font.m_272077_(text, x, 0, 0x20FFFFFF, false, matrix, buffers,
                seeThrough ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL, background, packedLight);
        if (seeThrough) {
            font.m_272077_(text, x, 0, 0xFFFFFFFF, false, matrix, buffers, Font.DisplayMode.NORMAL, 0,
                    packedLight);
        }
        poseStack.m_85849_();
    }

    // getTextureLocation(T)
    public abstract ResourceLocation m_5478_(T entity);
}
