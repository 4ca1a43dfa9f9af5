// Stand-in for Xaero's Minimap MinecraftServerData (plain, for the console and tests). Xaero's counts as
// installed only when the console switches it on with setInstalled(true).
package xaero.common.server;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

import xaero.common.server.radar.tracker.SyncedPlayerTrackerSystemManager;

public class MinecraftServerData {

    private static volatile boolean installed;
    private static final Map<MinecraftServer, MinecraftServerData> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final SyncedPlayerTrackerSystemManager syncedPlayerTrackerSystemManager =
            new SyncedPlayerTrackerSystemManager();

    /** Console/test switch: whether Xaero's Minimap is "installed" (ModList reports xaerominimap). */
    public static void setInstalled(boolean on) {
        installed = on;
    }

    public static boolean isInstalled() {
        return installed;
    }

    /** The server's Xaero data; null when Xaero's is not installed or there is no server. */
    public static MinecraftServerData get(MinecraftServer server) {
        if (!installed || server == null) {
            return null;
        }
        return BY_SERVER.computeIfAbsent(server, s -> new MinecraftServerData());
    }

    public SyncedPlayerTrackerSystemManager getSyncedPlayerTrackerSystemManager() {
        return syncedPlayerTrackerSystemManager;
    }
}
