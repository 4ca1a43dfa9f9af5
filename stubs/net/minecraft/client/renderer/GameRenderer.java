// Stand-in for Minecraft's GameRenderer (plain, for the console and tests): the main camera and one frame's
// drawing: the world (entities with their name tags and layers, block entities, Forge's level stages), the
// HUD (Forge's overlay events) and the open screen. Drawing is recorded in the DrawLog.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DrawLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.StandInLoader;

public class GameRenderer {
    /** Full-bright packed light: the stand-in has no light engine. */
    private static final int FULL_BRIGHT = 0x00F000F0;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final MultiBufferSource.BufferSource renderBuffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
    private final List<ShaderInstance> modShaders = new ArrayList<>();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // getMainCamera()
    public Camera m_109153_() {
        return mainCamera;
    }

    /** The shaders mods registered in the last reload. */
    public List<ShaderInstance> modShaders() {
        return List.copyOf(modShaders);
    }

    /**
     * Loads the mods' shaders: posts RegisterShadersEvent on the mod buses, then hands each registered
     * shader to its callback (as the game does on a resource reload).
     */
    public void reloadShaders() throws IOException {
        List<Map.Entry<ShaderInstance, Consumer<ShaderInstance>>> registered = new ArrayList<>();
        StandInLoader.postModEvent(new RegisterShadersEvent(minecraft.getResourceProvider(), registered));
        modShaders.clear();
        for (Map.Entry<ShaderInstance, Consumer<ShaderInstance>> entry : registered) {
            modShaders.add(entry.getKey());
            entry.getValue().accept(entry.getKey());
        }
    }

    /**
     * Draws the world as the camera entity sees it: every other entity with its renderer (body, layers,
     * name tag), then AFTER_ENTITIES, the block entities, AFTER_BLOCK_ENTITIES and AFTER_LEVEL.
     */
    public void renderLevel(float partialTick) {
        ClientLevel level = minecraft.f_91073_;
        Entity cameraEntity = minecraft.m_91288_();
        if (level == null || cameraEntity == null) {
            return;
        }
        if (!minecraft.resourcesLoaded()) {
            minecraft.reloadResources();
        }
        mainCamera.setup(cameraEntity, partialTick);
        minecraft.m_91385_().m_83947_(true);
        EntityRenderDispatcher entities = minecraft.m_91290_();
        BlockEntityRenderDispatcher blockEntities = minecraft.getBlockEntityRenderDispatcher();
        entities.m_114408_(level, mainCamera, null);
        PoseStack poseStack = new PoseStack();

        // Every entity except the camera entity is drawn, with no frustum or distance culling,
        // where the game also draws the camera entity in third person.
        for (Entity entity : level.entitiesForRendering()) {
            if (entity == cameraEntity) {
                continue;
            }
            DrawLog.setSubject(entity.m_5446_().getString());
            entities.m_114384_(entity, entity.m_20185_() - mainCamera.x(), entity.m_20186_() - mainCamera.y(),
                    entity.m_20189_() - mainCamera.z(), entity.m_146908_(), partialTick, poseStack, renderBuffers,
                    FULL_BRIGHT);
        }
        DrawLog.setSubject(null);
        renderBuffers.m_109911_();
        // Only AFTER_ENTITIES, AFTER_BLOCK_ENTITIES and AFTER_LEVEL are posted, where Forge's
        // renderer also posts stages such as AFTER_SKY, the block layers, AFTER_PARTICLES and
        // AFTER_WEATHER.
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES);

        for (BlockEntity blockEntity : level.blockEntities()) {
            BlockPos pos = blockEntity.m_58899_();
            DrawLog.setSubject(blockEntity.getClass().getSimpleName() + " at " + pos.m_123341_() + " "
                    + pos.m_123342_() + " " + pos.m_123343_());
            blockEntities.m_112267_(blockEntity, partialTick, poseStack, renderBuffers);
        }
        DrawLog.setSubject(null);
        renderBuffers.m_109911_();
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL);
    }

    private void stage(RenderLevelStageEvent.Stage stage) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage));
    }

    /** Draws the HUD: each vanilla overlay in order, each followed by RenderGuiOverlayEvent.Post. */
    public void renderHud(float partialTick) {
        GuiGraphics graphics = new GuiGraphics(minecraft, renderBuffers);
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            // Only the Post event is posted and no vanilla overlay is drawn, where Forge's GUI
            // posts RenderGuiOverlayEvent.Pre first and skips an overlay whose Pre is cancelled.
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(minecraft.m_91268_(), graphics,
                    partialTick, overlay.type()));
        }
        graphics.m_280262_();
    }

    /** Draws the open screen, if any, with the mouse where it was last moved. */
    public void renderScreen(float partialTick) {
        if (minecraft.f_91080_ == null) {
            return;
        }
        GuiGraphics graphics = new GuiGraphics(minecraft, renderBuffers);
        minecraft.f_91080_.m_88315_(graphics, (int) minecraft.mouseX(), (int) minecraft.mouseY(), partialTick);
        graphics.m_280262_();
    }
}
