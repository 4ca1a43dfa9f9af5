package com.welvatra.teams.integration;

import com.welvatra.teams.team.TeamsData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import xaero.common.server.MinecraftServerData;
import xaero.common.server.radar.tracker.ISyncedPlayerTrackerSystem;

/**
 * Shares the Xaero's Minimap teammate radar with FoK Teams: in a team, you see your teammates on the
 * minimap, like a party. Registers an {@link ISyncedPlayerTrackerSystem} that reveals a tracked player to
 * another only when they are teammates. <b>Do NOT load {@code TeamsXaeroSupport} unless xaerominimap is
 * present</b> -- it references Xaero classes.
 */
public final class TeamsXaeroSupport implements ISyncedPlayerTrackerSystem {

    private static final String SYSTEM_ID = "fok_teams";

    /** "No one" tracking level. */
    private static final int LEVEL_NONE = 0;
    /** "Party" tracking level. */
    private static final int LEVEL_PARTY = 2;

    /**
     * Instances are created only by register.
     */
    private TeamsXaeroSupport() {}

    /** Registers the teammate-radar system with Xaero's tracker manager. Returns false if it isn't ready. */
    static boolean register(MinecraftServer server) {
        // A null result means Xaero's server data is not available yet; returning false lets
        // XaeroIntegration.retry try again later.
        MinecraftServerData data = MinecraftServerData.get(server);
        if (data == null) {
            return false;
        }
        data.getSyncedPlayerTrackerSystemManager().register(SYSTEM_ID, new TeamsXaeroSupport());
        return true;
    }

    @Override
    public int getTrackingLevel(Player tracker, Player tracked) {
        MinecraftServer server = tracker.m_20194_();
        // Without a server there is no TeamsData to ask, so the tracked player stays hidden.
        if (server == null || tracker.m_9236_().m_5776_()) {
            return LEVEL_NONE;
        }
        // Only teammates get the party level; every other pair, including players in no team, gets
        // LEVEL_NONE.
        return TeamsData.get(server).areTeammates(tracker.m_20148_(), tracked.m_20148_()) ? LEVEL_PARTY : LEVEL_NONE;
    }

    /** Marks this as a "party" system. */
    @Override
    public boolean isPartySystem() {
        return true;
    }
}
