// Stand-in for Xaero's Minimap ISyncedPlayerTrackerSystem (plain, for the console and tests).
package xaero.common.server.radar.tracker;

import net.minecraft.world.entity.player.Player;

public interface ISyncedPlayerTrackerSystem {

    /** How far the tracker may see the tracked player (0 none, 1 same team, 2 party, ...). */
    int getTrackingLevel(Player tracker, Player tracked);

    boolean isPartySystem();
}
