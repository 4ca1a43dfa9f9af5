// Stand-in for Forge's RenderNameTagEvent (plain, for the console and tests): an entity's name tag is about
// to be drawn; handlers may change its content, or DENY (hide) / ALLOW (force) it through the result.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityEvent;

public class RenderNameTagEvent extends EntityEvent {
    private final Component nameplateContent;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;

    /**
     * entityRenderer and partialTick are dropped, and the content has no setter; Forge keeps both
     * and offers setContent.
     */
    public RenderNameTagEvent(Entity entity, Component content, EntityRenderer<?> entityRenderer,
            PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight, float partialTick) {
        super(entity);
        this.nameplateContent = content;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public Component getContent() {
        return nameplateContent;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource getMultiBufferSource() {
        return multiBufferSource;
    }

    public int getPackedLight() {
        return packedLight;
    }
}
