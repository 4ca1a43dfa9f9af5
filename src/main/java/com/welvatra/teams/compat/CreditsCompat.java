package com.welvatra.teams.compat;

import com.welvatra.credits.api.CreditsApi;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Thin optional bridge to fok_credits so the recruitment board can price a squad member. Only the
 * bridge class touches the API, so a server without the credits mod never links it: the boundary is
 * plain long values.
 */
public final class CreditsCompat {

    public static final String MOD_ID = "fok_credits";

    /** Reason passed to the credits mod when a recruit is charged. */
    public static final String REASON_RECRUIT = "fok_teams:recruit";

    private CreditsCompat() {}

    public static boolean loaded() {
        // Before the mod list exists, the credits mod counts as absent.
        return ModList.get() != null && ModList.get().isLoaded(MOD_ID);
    }

    /** The player's balance, or -1 when the credits mod is absent. */
    public static long balance(ServerPlayer player) {
        // -1 keeps "no credits mod" apart from a real balance of 0.
        return loaded() ? Api.balance(player) : -1;
    }

    /**
     * Debit {@code amount} for hiring. Returns whether the charge went through; with the credits mod
     * absent this always fails.
     */
    public static boolean charge(ServerPlayer player, long amount) {
        return loaded() && Api.charge(player, amount);
    }

    public static String format(long amount) {
        // Without the credits mod, plain digits are shown: 150 becomes "150".
        return loaded() ? Api.format(amount) : String.valueOf(amount);
    }

    /**
     * Only this nested class names CreditsApi. It is first used behind a loaded() check, so
     * without the credits mod it is never loaded.
     */
    private static final class Api {

        static long balance(ServerPlayer player) {
            return CreditsApi.getBalance(player);
        }

        static boolean charge(ServerPlayer player, long amount) {
            return CreditsApi.charge(player, amount, REASON_RECRUIT);
        }

        static String format(long amount) {
            return CreditsApi.format(amount);
        }
    }
}
