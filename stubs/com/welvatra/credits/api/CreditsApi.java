// Stand-in for the fok_credits mod's API (plain, for the console and tests): a balance per player, kept in memory.
package com.welvatra.credits.api;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CreditsApi {

    private static final Logger LOGGER = LoggerFactory.getLogger("fok_credits");
    private static final Map<UUID, Long> BALANCES = new ConcurrentHashMap<>();

    private CreditsApi() {
    }

    /** The player's balance; 0 for a player never credited. */
    public static long getBalance(Player player) {
        return BALANCES.getOrDefault(player.m_20148_(), 0L);
    }

    /** Sets the balance (never below 0). */
    public static void setBalance(Player player, long amount) {
        BALANCES.put(player.m_20148_(), Math.max(0L, amount));
    }

    /** Takes amount from the balance when the player has at least that much; otherwise takes nothing. */
    public static boolean charge(Player player, long amount, String reason) {
        if (amount < 0) {
            return false;
        }
        boolean[] done = {false};
        BALANCES.compute(player.m_20148_(), (id, old) -> {
            long have = old == null ? 0L : old;
            if (have < amount) {
                return old;
            }
            done[0] = true;
            return have - amount;
        });
        if (done[0]) {
            LOGGER.debug("Charged {} {} ({})", player.m_20148_(), format(amount), reason);
        }
        return done[0];
    }

    /** Amount with thousands separators and the currency name, e.g. "1,500 KC". */
    public static String format(long amount) {
        return String.format(Locale.ROOT, "%,d KC", amount);
    }
}
