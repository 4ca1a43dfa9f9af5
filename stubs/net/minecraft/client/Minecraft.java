// Stand-in for Minecraft's Minecraft (plain, for the console and tests): the one local client. It holds the
// options, font, window (854x480 pixels at GUI scale 2, i.e. 427x240 GUI units), renderers, the open screen,
// and, while joined to the integrated server, the client level, the local player and the connection.
// The console drives it: joinWorld/disconnect, tick() once per game tick, pressKey/holdKey/typeText/clickAt
// for input, and the game renderer's renderLevel/renderHud/renderScreen to draw (recorded in DrawLog).
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.StandInLoader;

public class Minecraft {
    public static final boolean f_91002_ = // ON_OSX
            System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");

    private static Minecraft instance;

    public final Font f_91062_ = new Font(); // font
    public final GameRenderer f_91063_; // gameRenderer
    public Options f_91066_ = new Options(); // options
    public ClientLevel f_91073_; // level
    public LocalPlayer f_91074_; // player
    public Screen f_91080_; // screen

    private final Window window = new Window(854, 480, 2.0D);
    private final RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, f_91002_);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(f_91062_, new ModelManager());
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher =
            new BlockEntityRenderDispatcher(f_91062_, entityRenderDispatcher);
    private final ResourceProvider resourceProvider = ResourceProvider.classpath();
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private boolean resourcesLoaded;
    private double mouseX = -1.0D;
    private double mouseY = -1.0D;

    private Minecraft() {
        this.f_91063_ = new GameRenderer(this);
    }

    // getInstance(): the client, created on first use
    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    // renderNames(): false while the HUD is hidden
    public static boolean m_91404_() {
        return !m_91087_().f_91066_.f_92062_;
    }

    // getWindow()
    public Window m_91268_() {
        return window;
    }

    // getMainRenderTarget()
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    // getEntityRenderDispatcher()
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    // getBlockEntityRenderDispatcher()
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    // getConnection(): null when not connected
    public ClientPacketListener m_91403_() {
        return connection;
    }

    // getCameraEntity()
    public Entity m_91288_() {
        return cameraEntity;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public double mouseX() {
        return mouseX;
    }

    public double mouseY() {
        return mouseY;
    }

    // setScreen(Screen): the old screen is removed, the new one initialised at the GUI-scaled size
    public void m_91152_(Screen screen) {
        // Nothing replaces a null screen here and no event is posted; Minecraft's setScreen opens
        // the title screen when there is no world, and Forge first posts ScreenEvent.Opening,
        // which can cancel or replace the screen.
        Screen old = f_91080_;
        if (old != null && screen != old) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** Runs a task on the client thread (here: at once, as on the game thread outside a task). */
    public void execute(Runnable task) {
        // The task always runs on the calling thread, whichever it is; Minecraft's execute queues
        // the task for the client thread when called from another thread.
        task.run();
    }

    /**
     * Builds the entity and block entity renderers from the registered providers, posts
     * EntityRenderersEvent.AddLayers and RegisterShadersEvent on the mod buses (the resource reload).
     * Run after StandInLoader.loadClient; rendering runs it first if it has not run.
     */
    public void reloadResources() {
        StandInLoader.postModEvent(entityRenderDispatcher.createRenderers());
        blockEntityRenderDispatcher.createRenderers();
        try {
            f_91063_.reloadShaders();
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load a mod shader", e);
        }
        resourcesLoaded = true;
    }

    public boolean resourcesLoaded() {
        return resourcesLoaded;
    }

    /** Joins the integrated server's world as that server player (the local player is its client copy). */
    public void joinWorld(ServerPlayer serverPlayer) {
        if (f_91073_ != null) {
            disconnect();
        }
        connection = new ClientPacketListener();
        GameProfile profile = serverPlayer.m_36316_();
        enterLevel(serverPlayer.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, profile);
        cameraEntity = f_91074_;
        syncWithServer();
    }

    private void enterLevel(ServerLevel serverLevel) {
        ClientLevel level = new ClientLevel(serverLevel);
        level.loadFromServer();
        ServerLevel.blockUpdateListener = level;
        f_91073_ = level;
        if (f_91074_ != null) {
            f_91074_.setLevel(level);
        }
    }

    /** Leaves the world: posts ClientPlayerNetworkEvent.LoggingOut, closes the screen, forgets the world. */
    public void disconnect() {
        if (f_91074_ == null && f_91073_ == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        m_91152_(null);
        if (ServerLevel.blockUpdateListener == f_91073_) {
            ServerLevel.blockUpdateListener = null;
        }
        f_91073_ = null;
        f_91074_ = null;
        cameraEntity = null;
        connection = null;
    }

    /**
     * What the server's packets tell the client: the tab list, a change of dimension, and every player's
     * position, health and sneaking. Disconnects when the server no longer has the local player.
     */
    public void syncWithServer() {
        if (f_91074_ == null || f_91073_ == null) {
            return;
        }
        var playerList = f_91073_.server().m_7654_().m_6846_();
        ServerPlayer serverPlayer = playerList.m_11259_(f_91074_.m_20148_());
        if (serverPlayer == null) {
            disconnect();
            return;
        }
        List<GameProfile> online = new ArrayList<>();
        for (ServerPlayer player : playerList.m_11314_()) {
            online.add(player.m_36316_());
        }
        connection.updatePlayerList(online);
        if (serverPlayer.m_284548_() != f_91073_.server()) {
            enterLevel(serverPlayer.m_284548_());
        }
        f_91073_.mirrorPlayers(f_91074_);
    }

    /** One client tick: ClientTickEvent START, server sync, screen tick, local input, ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        syncWithServer();
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        if (f_91074_ != null) {
            f_91074_.tickInput(f_91066_);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A key press (GLFW key code): to the open screen, else one click of the key mappings bound to it. */
    public boolean pressKey(int keyCode) {
        if (f_91080_ != null) {
            return f_91080_.m_7933_(keyCode, 0, 0);
        }
        KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(keyCode));
        return true;
    }

    /** Holds or releases a key (GLFW key code) for the key mappings bound to it, e.g. jump or sneak. */
    public void holdKey(int keyCode, boolean down) {
        KeyMapping.m_90837_(InputConstants.Type.KEYSYM.m_84895_(keyCode), down);
    }

    /** Types text into the open screen, one character at a time. */
    public void typeText(String text) {
        if (f_91080_ == null) {
            return;
        }
        for (char c : text.toCharArray()) {
            f_91080_.m_5534_(c, 0);
        }
    }

    /** Moves the mouse to x, y (GUI units) and left-clicks the open screen there; true when it took it. */
    public boolean clickAt(double x, double y) {
        mouseX = x;
        mouseY = y;
        return f_91080_ != null && f_91080_.m_6375_(x, y, 0);
    }

    /**
     * The use (or attack) key was pressed in the world with the main hand: posts
     * InputEvent.InteractionKeyMappingTriggered; true when the action may go on (not cancelled).
     */
    public boolean triggerInteraction(boolean attack) {
        KeyMapping key = attack ? f_91066_.keyAttack : f_91066_.keyUse;
        InputEvent.InteractionKeyMappingTriggered event =
                new InputEvent.InteractionKeyMappingTriggered(attack ? 0 : 1, key, InteractionHand.MAIN_HAND);
        return !MinecraftForge.EVENT_BUS.post(event);
    }
}
