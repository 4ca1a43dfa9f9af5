// Stand-in for Minecraft's EntityRenderDispatcher (plain, for the console and tests): keeps the entity
// renderers built from the registered providers and the two player renderers ("default", "slim"), knows the
// camera, and renders an entity with its renderer.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** Providers registered through EntityRenderersEvent.RegisterRenderers. */
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private final Font font;
    private final ModelManager modelManager;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private Map<String, EntityRenderer<? extends Player>> playerRenderers = Map.of();
    private Camera camera;

    public EntityRenderDispatcher(Font font, ModelManager modelManager) {
        this.font = font;
        this.modelManager = modelManager;
    }

    /** What RegisterRenderers.registerEntityRenderer does. */
    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /**
     * Builds every renderer from the registered providers, plus the player renderers, as the game does on a
     * resource reload, and returns the AddLayers event to post on the mod bus.
     */
    public EntityRenderersEvent.AddLayers createRenderers() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, modelManager, font);
        Map<EntityType<?>, EntityRenderer<?>> built = new HashMap<>();
        // Only the providers passed to register are built. Minecraft also builds its own entity
        // types' renderers, but here those types get none unless registered, so m_114382_ returns
        // null for them.
        PROVIDERS.forEach((type, provider) -> built.put(type, provider.m_174009_(context)));
        Map<String, EntityRenderer<? extends Player>> players = new LinkedHashMap<>();
        players.put("default", new PlayerRenderer(context, false));
        players.put("slim", new PlayerRenderer(context, true));
        this.renderers = built;
        this.playerRenderers = players;
        return new EntityRenderersEvent.AddLayers(players);
    }

    // prepare(Level, Camera, Entity): the camera renders are seen from
    public void m_114408_(net.minecraft.world.level.Level level, Camera camera, Entity crosshairPickEntity) {
        // Only the camera is kept, and the level and crosshair entity are ignored; Minecraft's
        // prepare also stores those and the camera orientation.
        this.camera = camera;
    }

    public Camera camera() {
        return camera;
    }

    // distanceToSqr(Entity): from the camera
    public double m_114471_(Entity entity) {
        if (camera == null) {
            return 0.0D;
        }
        double dx = entity.m_20185_() - camera.x();
        double dy = entity.m_20186_() - camera.y();
        double dz = entity.m_20189_() - camera.z();
        return dx * dx + dy * dy + dz * dz;
    }

    // cameraOrientation()
    public Quaternionf m_253208_() {
        return camera == null ? new Quaternionf() : camera.m_253121_();
    }

    // getRenderer(T): a player's by skin model, others' by entity type; null when none is registered
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            return (EntityRenderer<? super T>) playerRenderers.get(player.m_108564_());
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    // render(E, double, double, double, float, float, PoseStack, MultiBufferSource, int): at x, y, z relative to
    // the camera; nothing when the entity has no renderer
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        // Only the translated renderer call happens here; Minecraft's render also applies the
        // renderer's offset and draws fire, shadow and hitboxes.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }
}
