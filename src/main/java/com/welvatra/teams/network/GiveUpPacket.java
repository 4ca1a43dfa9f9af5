/*
 * Carries a downed player's request to give up from client to server, where the handler passes the
 * sender to KnockdownService.giveUp on the server's main thread.
 */
package com.welvatra.teams.network;

import com.welvatra.teams.knockdown.KnockdownService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: the downed sender gives up and bleeds out. The packet has no fields.
 */
public record GiveUpPacket() {

    /**
     * Writes nothing, and decode reads nothing, so both sides agree on an empty payload.
     */
    public static void encode(GiveUpPacket packet, FriendlyByteBuf buf) {
    }

    public static GiveUpPacket decode(FriendlyByteBuf buf) {
        return new GiveUpPacket();
    }

    public static void handle(GiveUpPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sender is read inside the queued work and skipped when null.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // giveUp ignores a sender who is not downed.
            if (player != null) {
                KnockdownService.giveUp(player);
            }
        });
        // Marked handled straight away, while the queued work runs later.
        context.setPacketHandled(true);
    }
}
