/*
 * Carries one server rule, teamLineForEveryone, from server to client, where it is handed to
 * ClientTeamState.acceptRules on the main thread. The tests show it is sent on login and again to
 * every player after a config reload.
 */
package com.welvatra.teams.network;

import com.welvatra.teams.client.ClientTeamState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: the server rules the client's presentation follows. teamLineForEveryone false
 * shows the team line under teammates' names only.
 */
public record ServerRulesPacket(boolean teamLineForEveryone) {

    public static void encode(ServerRulesPacket packet, FriendlyByteBuf buf) {
        // Exactly one boolean goes on the wire, and decode reads that boolean back in the same
        // order.
        buf.writeBoolean(packet.teamLineForEveryone());
    }

    public static ServerRulesPacket decode(FriendlyByteBuf buf) {
        return new ServerRulesPacket(buf.readBoolean());
    }

    public static void handle(ServerRulesPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor keeps ClientTeamState from being reached on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientTeamState.acceptRules(packet)));
        // Handled is set at once, even when the packet reaches a side that is not the client and
        // nothing runs.
        context.setPacketHandled(true);
    }
}
