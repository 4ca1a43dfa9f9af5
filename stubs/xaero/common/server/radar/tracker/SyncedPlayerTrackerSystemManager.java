// Stand-in for Xaero's Minimap SyncedPlayerTrackerSystemManager (plain, for the console and tests): keeps the systems.
package xaero.common.server.radar.tracker;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class SyncedPlayerTrackerSystemManager {

    private final Map<String, ISyncedPlayerTrackerSystem> systems = new LinkedHashMap<>();

    public synchronized void register(String id, ISyncedPlayerTrackerSystem system) {
        if (systems.containsKey(id)) {
            throw new IllegalArgumentException("Tracker system already registered: " + id);
        }
        systems.put(id, system);
    }

    /** The registered systems by id (for the console). */
    public synchronized Map<String, ISyncedPlayerTrackerSystem> getSystems() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(systems));
    }

    /** The highest level any registered system grants (0 when none does): what the radar would show. */
    public synchronized int getTrackingLevel(Player tracker, Player tracked) {
        int level = 0;
        for (ISyncedPlayerTrackerSystem system : systems.values()) {
            level = Math.max(level, system.getTrackingLevel(tracker, tracked));
        }
        return level;
    }
}
