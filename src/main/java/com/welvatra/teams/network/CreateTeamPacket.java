/*
 * Carries a team-creation request from a client: a team name and an optional player to invite.
 * handle runs the work on the main thread, creates the team for the sending player and replies
 * with the result. It sends the invite only when creation succeeded and TeamService confirms the
 * matching create prompt recorded earlier by ModNetworking.openCreateScreen.
 */
package com.welvatra.teams.network;

import com.welvatra.teams.team.TeamEvents;
import com.welvatra.teams.team.TeamService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CreateTeamPacket(String name, UUID inviteTarget) {

    /**
     * Sentinel for a null inviteTarget on the wire: encode writes it in place of null and decode
     * maps it back to null.
     */
    private static final UUID NONE = new UUID(0, 0);

    public static void encode(CreateTeamPacket packet, FriendlyByteBuf buf) {
        // The 96 limit here and the one in decode must stay equal.
        buf.m_130072_(packet.name(), 96);
        buf.m_130077_(packet.inviteTarget() == null ? NONE : packet.inviteTarget());
    }

    public static CreateTeamPacket decode(FriendlyByteBuf buf) {
        String name = buf.m_130136_(96);
        UUID target = buf.m_130259_();
        return new CreateTeamPacket(name, NONE.equals(target) ? null : target);
    }

    public static void handle(CreateTeamPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet with no sender player is dropped.
            if (player == null) {
                return;
            }

            TeamService.Result result = TeamService.create(player.f_8924_, player, packet.name());
            TeamEvents.reply(player, result);

            // Because of the && order, consumeCreatePrompt is reached only after the team was
            // created and an invite target was sent.
            if (result.ok() && packet.inviteTarget() != null
                    && TeamService.consumeCreatePrompt(player.m_20148_(), packet.inviteTarget())) {
                ServerPlayer invitee = player.f_8924_.m_6846_().m_11259_(packet.inviteTarget());
                // The invite is skipped when the target is not found or is outside inPersonReach
                // of the creator.
                if (invitee != null && TeamService.inPersonReach(player, invitee)) {
                    TeamEvents.reply(player, TeamService.invite(player.f_8924_, player, invitee, true));
                }
            }
        });
        context.setPacketHandled(true);
    }
}
