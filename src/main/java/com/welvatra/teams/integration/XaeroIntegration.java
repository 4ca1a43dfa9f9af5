package com.welvatra.teams.integration;

import com.welvatra.teams.TeamsMod;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModList;

/**
 * Xaero's Minimap integration: shows your <b>teammates</b> on the minimap, like a party. Does nothing when
 * Xaero's is absent. Registration may not succeed at server start, so it can be retried later.
 */
public final class XaeroIntegration {

    private static final String XAERO_MINIMAP = "xaerominimap";

    /**
     * True also after a thrown error, so it means "settled", not "succeeded"; onServerStarted and
     * onServerStopped clear it.
     */
    private static boolean registered;

    private XaeroIntegration() {
    }

    /** True when Xaero's Minimap is installed. */
    public static boolean present() {
        return ModList.get().isLoaded(XAERO_MINIMAP);
    }

    /** True once registration has been settled (succeeded, or failed with an error). */
    public static boolean registered() {
        return registered;
    }

    /** Resets the flag and attempts registration. */
    public static void onServerStarted(MinecraftServer server) {
        // Cleared first, so a flag left over from an earlier server in the same process cannot
        // block registration.
        registered = false;
        retry(server);
    }

    /** Retries registration until it succeeds or fails; a no-op once settled or when Xaero's is absent. */
    public static void retry(MinecraftServer server) {
        // present() is checked before TeamsXaeroSupport is touched, so Xaero classes are never
        // loaded without the mod.
        if (registered || !present()) {
            return;
        }
        try {
            // A false return leaves the flag clear, so the next retry call tries again.
            registered = TeamsXaeroSupport.register(server);
            if (registered) {
                TeamsMod.LOGGER.info("Teams: registered with Xaero's Minimap player tracker; teammates show on the map");
            }
        } catch (Throwable error) {
            // Defensive: never break Teams over an optional integration; stop retrying.
            TeamsMod.LOGGER.warn("Teams: could not register with Xaero's Minimap ({}); teammates will not show on the map", error.toString());
            // Catching Throwable also covers linkage errors from a mismatched Xaero build; after
            // any of them no further attempt is made.
            registered = true;
        }
    }

    /** No-op. */
    public static void onTeamsChanged(MinecraftServer server) {
    }

    public static void onServerStopped() {
        registered = false;
    }
}
