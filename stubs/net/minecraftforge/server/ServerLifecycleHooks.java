// Stand-in for Forge's ServerLifecycleHooks (plain, for the console and tests). Whoever starts and stops a
// server calls the handle* methods: they set the current server, load the server config from
// <world>/serverconfig and post ServerStartedEvent / ServerStoppedEvent on the Forge bus.
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class ServerLifecycleHooks {

    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Before the levels load: becomes the current server; its server configs are loaded (Loading posted). */
    public static void handleServerAboutToStart(MinecraftServer server) {
        // Forge also posts ServerAboutToStartEvent here; this stub posts none.
        currentServer = server;
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, server.getWorldPath().resolve("serverconfig"));
    }

    /** The levels are loaded (Forge posts ServerStartingEvent here; the mod does not listen to it). */
    public static void handleServerStarting(MinecraftServer server) {
        currentServer = server;
    }

    /** The server is up: posts ServerStartedEvent. */
    public static void handleServerStarted(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /** The server begins to stop (Forge posts ServerStoppingEvent here; the mod does not listen to it). */
    public static void handleServerStopping(MinecraftServer server) {
        // nothing to do in the stand-in
    }

    /** The server has stopped: posts ServerStoppedEvent, unloads the server configs, clears the current server. */
    public static void handleServerStopped(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        // Forge clears the current server here whatever it is; this stub keeps it when another
        // server has become current.
        if (currentServer == server) {
            currentServer = null;
        }
    }
}
