/*
 * Carries one recruitment board action from a client, performs it for the sending player, then
 * sends back a fresh board. tier and weapon travel as enum ordinals and matter only for hiring,
 * while record matters only for dismissing. Before acting, handle checks that a sender exists,
 * that m_6084_ holds for it, that the block at pos is a RecruitmentBoardBlock and that the
 * position is within REACH.
 */
package com.welvatra.teams.network;

import com.welvatra.teams.recruit.RecruitService;
import com.welvatra.teams.recruit.RecruitTier;
import com.welvatra.teams.recruit.RecruitWeapon;
import com.welvatra.teams.recruit.RecruitmentBoardBlock;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server recruitment board action: hire a new recruit, or dismiss an existing one.
 */
public record RecruitActionPacket(BlockPos pos, boolean hire, int tier, int weapon, UUID record) {

    /**
     * Used squared, as 64.0, in the distance check in handle.
     */
    private static final double REACH = 8.0;

    public static RecruitActionPacket hire(BlockPos pos, RecruitTier tier, RecruitWeapon weapon) {
        // The record field is not read for hires, so a fixed UUID fills it.
        return new RecruitActionPacket(pos, true, tier.ordinal(), weapon.ordinal(), new UUID(0, 0));
    }

    public static RecruitActionPacket dismiss(BlockPos pos, UUID record) {
        // Tier and weapon are not read for dismissals, so 0 fills them.
        return new RecruitActionPacket(pos, false, 0, 0, record);
    }

    public static void encode(RecruitActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos());
        buf.writeBoolean(packet.hire());
        buf.m_130130_(packet.tier());
        buf.m_130130_(packet.weapon());
        buf.m_130077_(packet.record());
    }

    public static RecruitActionPacket decode(FriendlyByteBuf buf) {
        // Left-to-right argument evaluation reads fields in encode order: pos, hire, tier, weapon,
        // record.
        return new RecruitActionPacket(buf.m_130135_(), buf.readBoolean(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130259_());
    }

    public static void handle(RecruitActionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sender is taken before the work is queued and checked inside it.
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            // Any failed check drops the action with no reply and no board refresh.
            if (player == null || !player.m_6084_()
                    || !(player.m_9236_().m_8055_(packet.pos()).m_60734_() instanceof RecruitmentBoardBlock)
                    || player.m_20238_(packet.pos().m_252807_()) > REACH * REACH) {
                return;
            }
            if (packet.hire()) {
                RecruitService.HireResult result = RecruitService.hire(
                        player, RecruitTier.byOrdinal(packet.tier()), RecruitWeapon.byOrdinal(packet.weapon()));
                // Only a failed hire sends a message, shown in red from the result's message key.
                if (result != RecruitService.HireResult.OK) {
                    player.m_5661_(Component.m_237115_(result.messageKey()).m_130940_(ChatFormatting.RED), true);
                }
            } else {
                RecruitService.dismiss(player, packet.record());
            }
            // The board is resent after both hire and dismiss, whatever the outcome, so the client
            // shows the updated balance and squad.
            ModNetworking.openRecruitBoard(player, packet.pos());
        });
        context.setPacketHandled(true);
    }
}
