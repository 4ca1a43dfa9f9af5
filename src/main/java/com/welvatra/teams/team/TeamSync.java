/*
 * Gathers each team's online members, builds one entry for each from values read off that player,
 * and packs the entries with the team's name, color and leader into a TeamPositionsPacket. The
 * same packet is sent to each online member that passes TeamService.canReceive. sendAll repeats
 * this for every stored team on the schedule that TeamEvents keeps. clear sends an empty packet to
 * a single player.
 */
package com.welvatra.teams.team;

import com.welvatra.teams.network.ModNetworking;
import com.welvatra.teams.network.TeamPositionsPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/** Builds and delivers {@link TeamPositionsPacket}s: one packet per team, addressed to each online member that can receive it. */
public final class TeamSync {
    private TeamSync() {}

    /**
     * Offline members are left out of both the entries and the recipients. If nobody on a team is
     * online, the packet is built but sent to nobody.
     */
    public static void sendPositions(MinecraftServer server, Team team) {
        List<ServerPlayer> online = new ArrayList<>();
        for (UUID member : team.members().keySet()) {
            ServerPlayer player = server.m_6846_().m_11259_(member);
            if (player != null) online.add(player);
        }

        List<TeamPositionsPacket.Entry> entries = new ArrayList<>(online.size());
        // Entries are built only from the online list collected above, so each recipient also sees
        // its own entry.
        for (ServerPlayer player : online) {
            entries.add(new TeamPositionsPacket.Entry(player.m_20148_(),
                    player.m_36316_().getName(),
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    player.m_9236_().m_46472_().m_135782_(),
                    player.m_21223_(), player.m_21233_()));
        }

        TeamPositionsPacket packet = new TeamPositionsPacket(team.name(), team.color(), team.leader(), entries);
        // Every eligible member gets the same packet instance. A member who fails canReceive is
        // still listed in the entries but is not sent the packet.
        for (ServerPlayer player : online) {
            if (TeamService.canReceive(player)) {
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }

    public static void sendAll(MinecraftServer server) {
        // Calls sendPositions once per stored team, each with its own member list and recipients.
        for (Team team : TeamsData.get(server).all()) {
            sendPositions(server, team);
        }
    }

    /** Sends an empty positions packet to the player, if they can receive it. */
    public static void clear(ServerPlayer player) {
        // The same canReceive check as sendPositions applies, so a player who would not get
        // position packets does not get the empty one either.
        if (TeamService.canReceive(player)) {
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), TeamPositionsPacket.empty());
        }
    }
}
