/*
 * Keeps a client-side copy of the downed-player list that the server sends, and estimates timers
 * between packets. Each packet replaces the whole map and resets a tick counter, which tick() then
 * advances once per client tick. secondsLeft and reviveProgress combine that elapsed count with
 * the last server values, so timers and bars keep moving between packets. All state is static and
 * shared by the screen, the HUD and the tick handler.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.network.DownedStatePacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/** Replica dello stato atterramento ricevuto dal server. */
@OnlyIn(Dist.CLIENT)
public final class ClientKnockdownState {

    /**
     * Keyed by player id and emptied before each refill, so players missing from a packet drop
     * out.
     */
    private static final Map<UUID, DownedStatePacket.Entry> DOWNED = new HashMap<>();
    /**
     * Floored at 1 in accept, so a packet value of 0 becomes 1 and reviveProgress never divides by
     * zero.
     */
    private static int reviveTicks = 100;
    /**
     * Only accept resets this counter; clear leaves it running.
     */
    private static int ticksSincePacket;

    private ClientKnockdownState() {
    }

    public static void accept(DownedStatePacket packet) {
        DOWNED.clear();
        packet.entries().forEach(entry -> DOWNED.put(entry.id(), entry));
        reviveTicks = Math.max(1, packet.reviveTicks());
        ticksSincePacket = 0;
    }

    public static void tick() {
        ticksSincePacket++;
    }

    public static void clear() {
        DOWNED.clear();
    }

    public static boolean isDowned(UUID player) {
        return DOWNED.containsKey(player);
    }

    public static @Nullable DownedStatePacket.Entry entry(UUID player) {
        return DOWNED.get(player);
    }

    public static Map<UUID, DownedStatePacket.Entry> all() {
        // Returns the live map itself, so callers see later packets and any change made through it
        // alters the shared state.
        return DOWNED;
    }

    /** Timer locale (interpolato fra un pacchetto e l'altro se nessuno rianima) in secondi interi. */
    public static int secondsLeft(DownedStatePacket.Entry entry) {
        int left = entry.reviver() == null ? entry.ticksLeft() - ticksSincePacket : entry.ticksLeft();
        // Rounds up to whole seconds: 21 ticks gives (21+19)/20 = 2 and 20 gives 1; a negative
        // remainder such as -5 gives 14/20 = 0, and the max keeps it at 0.
        return Math.max(0, (left + 19) / 20);
    }

    /** Progresso di rianimazione locale, al massimo 1. */
    public static float reviveProgress(DownedStatePacket.Entry entry) {
        if (entry.reviver() == null) {
            return 0f;
        }
        // Example: server progress 0.5, 10 ticks since the packet and reviveTicks 100 give 0.5 +
        // 0.1 = 0.6.
        return Math.min(1f, entry.reviveProgress() + (float) ticksSincePacket / reviveTicks);
    }
}
