/*
 * Outlines entities that solid terrain hides from the camera, in two stages per frame. begin()
 * prepares an off-screen mask the size of the main target and returns one shared buffer source for
 * the outlined entities; hidden() decides, by ray tests at three heights, whether an entity
 * qualifies. onRenderLevelStage flushes that buffer after entities and again after the level, then
 * composites the mask over the main target with the registered edge shader. The pending flag ties
 * the stages together. One shared slot holds saved framebuffer bindings and the viewport, so save
 * and restore pairs must never nest.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.config.TeamsClientConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Thin outline around teammates hidden behind solid blocks. The entities are rendered into an
 * off-screen mask target, which an edge-detection shader then composites over the main target.
 */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TeammateOutline {

    private TeammateOutline() {}

    /**
     * Fractions that hidden() multiplies by the entity's m_20206_ value to place sample points
     * above its base, top first; with a value of 1.8 the offsets are 1.62, 0.9 and 0.18.
     */
    private static final double[] SAMPLE_HEIGHTS = {0.9, 0.5, 0.1};

    /**
     * One buffer source, built on a BufferBuilder of initial size 4096, that collects every
     * outlined entity of a frame; only onRenderLevelStage flushes it.
     */
    private static final MultiBufferSource.BufferSource BUFFERS =
            MultiBufferSource.m_109898_(new BufferBuilder(4096));

    /**
     * Single save slot shared by saveBinding and restoreBinding: draw framebuffer, read
     * framebuffer and the viewport as x, y, width, height. A second save before a restore
     * overwrites the first.
     */
    private static final int[] SAVED_VIEWPORT = new int[4];
    private static int savedDraw;
    private static int savedRead;

    /**
     * Created on the first begin() and reused after that, resized only when its dimensions differ
     * from the main target's; null before then, which composite() checks.
     */
    private static TextureTarget mask;
    /**
     * Filled by the callback in Shaders once loading succeeds; while it is null, composite() draws
     * nothing.
     */
    private static ShaderInstance shader;

    /** Armed by {@code begin()} for the current frame. */
    private static boolean pending;

    /**
     * Arms the mask for this frame: sizes it to the main target and clears it, restores the previous
     * binding, and returns the buffers to render outlined entities into.
     */
    static MultiBufferSource begin() {
        // Only the first call in a frame prepares the mask; later calls return the same buffers
        // until the AFTER_LEVEL stage clears pending.
        if (!pending) {
            // Creating, resizing and clearing the mask change the framebuffer binding and
            // viewport, so the caller's state is saved first and restored afterwards.
            saveBinding();
            RenderTarget main = Minecraft.m_91087_().m_91385_();
            if (mask == null) {
                mask = new TextureTarget(main.f_83915_, main.f_83916_, false, Minecraft.f_91002_);
            } else if (mask.f_83915_ != main.f_83915_ || mask.f_83916_ != main.f_83916_) {
                mask.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            }
            // A clear colour of all zeros: any pixel that no entity covers this frame stays zero
            // in every channel.
            mask.m_83931_(0f, 0f, 0f, 0f);
            mask.m_83954_(Minecraft.f_91002_);
            restoreBinding();
            pending = true;
        }
        return BUFFERS;
    }

    /**
     * Saves the current bindings, then makes the mask the draw target. It needs begin() to have
     * run at least once, because mask is null until then, and it must be paired with unbindMask
     * before any other save.
     */
    static void bindMask() {
        saveBinding();
        mask.m_83947_(true);
    }

    /**
     * Restores whatever the last save stored, which is bindMask's only if nothing saved in
     * between.
     */
    static void unbindMask() {
        restoreBinding();
    }

    /**
     * True when solid terrain blocks the line of sight from the camera to every sampled height of the
     * entity.
     */
    static boolean hidden(Minecraft minecraft, Entity entity, float partialTick) {
        Level level = entity.m_9236_();
        Vec3 eye = minecraft.f_91063_.m_109153_().m_90583_();
        Vec3 base = entity.m_20318_(partialTick);
        // Returns false at the first sample with a clear line, so a single visible point keeps the
        // entity from counting as hidden; only all three blocked give true.
        for (double fraction : SAMPLE_HEIGHTS) {
            Vec3 point = base.m_82520_(0, entity.m_20206_() * fraction, 0);
            if (!blocked(level, eye, point)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the blocks along the segment from the camera to the point. The first block that passes
     * both tests below ends the walk with true; every other block yields null, which continues the
     * walk, and reaching the end without a hit yields false.
     */
    private static boolean blocked(Level level, Vec3 from, Vec3 to) {
        return BlockGetter.m_151361_(from, to, null,
                (context, pos) -> {
                    BlockState state = level.m_8055_(pos);
                    // States failing this check never block the line, whatever their shape.
                    if (!state.m_60815_()) {
                        return null;
                    }
                    // A state can pass the check above and still leave the line clear, because
                    // only this block's shape is tested against the segment.
                    return level.m_45558_(from, to, pos,
                            state.m_60771_(level, pos, CollisionContext.m_82749_()), state) != null
                            ? Boolean.TRUE : null;
                },
                context -> Boolean.FALSE);
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Nothing was armed this frame, so no flush or composite runs and an old mask is never
        // drawn again.
        if (!pending) {
            return;
        }
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            BUFFERS.m_109911_();
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            // Flush anything queued after AFTER_ENTITIES, then disarm before compositing so the
            // next frame's begin() prepares and clears the mask again.
            BUFFERS.m_109911_();
            pending = false;
            composite();
        }
    }

    private static void composite() {
        // pending is already false here, so without a shader or mask the frame's outline is simply
        // dropped.
        if (shader == null || mask == null) {
            return;
        }
        saveBinding();
        Minecraft.m_91087_().m_91385_().m_83947_(true);

        // Drawn ON TOP of the world (no depth test) so walls between you and the teammate do not
        // erase the outline.
        RenderSystem.disableDepthTest();
        // Culling is off so the quad's winding does not matter, and standard alpha blending lets
        // the Opacity uniform fade the line into the scene.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, mask.m_83975_());
        // Size of one mask pixel in texture units: a 1920 by 1080 mask gives about 0.00052 by
        // 0.00093.
        shader.m_173356_("OneTexel").m_7971_(1f / mask.f_83915_, 1f / mask.f_83916_);
        shader.m_173356_("Opacity").m_5985_(TeamsClientConfig.TEAMMATE_OUTLINE_OPACITY.get().floatValue());
        // Line width scales with screen height, clamped between 1 and 2.
        shader.m_173356_("Width").m_5985_(Math.min(2f, Math.max(1f, mask.f_83916_ / 720f)));

        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        // One quad with corners at -1 and 1 in x and y, mapping texture coordinates 0,0 to 1,1
        // across it, in the same vertex format the shader was registered with.
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        builder.m_5483_(-1, -1, 0).m_7421_(0, 0).m_5752_();
        builder.m_5483_(1, -1, 0).m_7421_(1, 0).m_5752_();
        builder.m_5483_(1, 1, 0).m_7421_(1, 1).m_5752_();
        builder.m_5483_(-1, 1, 0).m_7421_(0, 1).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());

        // Leaves depth test, depth writes and culling on and blending off, whatever they were
        // before, then restores the bindings saved at the start.
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        restoreBinding();
    }

    /**
     * Queries the live GL values, so the saved state matches what is actually bound at this point.
     */
    private static void saveBinding() {
        savedDraw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        savedRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, SAVED_VIEWPORT);
    }

    private static void restoreBinding() {
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, savedDraw);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, savedRead);
        GlStateManager._viewport(SAVED_VIEWPORT[0], SAVED_VIEWPORT[1], SAVED_VIEWPORT[2], SAVED_VIEWPORT[3]);
    }

    /**
     * Registered on the mod bus, apart from the outer class's Forge-bus subscription, because the
     * shader registration event is fired there.
     */
    @Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Shaders {

        private Shaders() {}

        @SubscribeEvent
        public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
            // Loads fok_teams:teammate_outline with the same vertex format composite() draws with;
            // the callback stores the instance in the outer shader field, and a failed load throws
            // IOException out of this handler.
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation("fok_teams", "teammate_outline"),
                            DefaultVertexFormat.f_85817_),
                    loaded -> shader = loaded);
        }
    }
}
