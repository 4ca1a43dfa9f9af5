/*
 * Holds the latest team snapshot from the server and two display flags, all static. accept
 * replaces the snapshot and stamps its arrival time for age(). The team getters only forward to
 * the current snapshot. clear resets the snapshot and the server's rule flag, but leaves
 * receivedAt and the local roster toggle as they are.
 */
package com.welvatra.teams.client;

import com.welvatra.teams.network.ServerRulesPacket;
import com.welvatra.teams.network.TeamPositionsPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientTeamState {

    private static TeamPositionsPacket latest = TeamPositionsPacket.empty();
    /**
     * Starts at 0, so before any packet age() returns the full current epoch time in milliseconds.
     * clear does not reset it.
     */
    private static long receivedAt;
    /**
     * Local preference changed only by toggleRoster; neither clear nor any packet touches it.
     */
    private static boolean rosterVisible = true;
    /**
     * Stays true until a ServerRulesPacket sets it, and returns to true on clear.
     */
    private static boolean teamLineForEveryone = true;

    private ClientTeamState() {
    }

    public static void accept(TeamPositionsPacket packet) {
        latest = packet;
        receivedAt = System.currentTimeMillis();
    }

    public static void clear() {
        latest = TeamPositionsPacket.empty();
        // Anche il flag del server torna al valore predefinito.
        teamLineForEveryone = true;
    }

    /** Regola teamLineForEveryone ricevuta dal server. */
    public static void acceptRules(ServerRulesPacket packet) {
        teamLineForEveryone = packet.teamLineForEveryone();
    }

    public static boolean teamLineForEveryone() {
        return teamLineForEveryone;
    }

    public static boolean hasTeam() {
        return latest.hasTeam();
    }

    public static String teamName() {
        return latest.teamName();
    }

    public static ChatFormatting color() {
        return latest.color();
    }

    public static UUID leader() {
        return latest.leader();
    }

    public static List<TeamPositionsPacket.Entry> members() {
        return latest.members();
    }

    /** Quanti millisecondi fa è arrivato l'ultimo aggiornamento. */
    public static long age() {
        return System.currentTimeMillis() - receivedAt;
    }

    public static boolean rosterVisible() {
        return rosterVisible;
    }

    public static void toggleRoster() {
        rosterVisible = !rosterVisible;
    }
}
