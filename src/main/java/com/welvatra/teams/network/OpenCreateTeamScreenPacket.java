/*
 * Tells a client to open the team creation screen for a target player, carrying the target's UUID
 * and name. encode writes the UUID then the name, and handling opens CreateTeamScreen on the
 * client only.
 */
package com.welvatra.teams.network;

import com.welvatra.teams.client.CreateTeamScreen;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenCreateTeamScreenPacket(UUID target, String targetName) {

    public static void encode(OpenCreateTeamScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.target());
        buf.m_130070_(packet.targetName());
    }

    public static OpenCreateTeamScreenPacket decode(FriendlyByteBuf buf) {
        // Arguments evaluate left to right, so the UUID is read before the name, matching encode.
        return new OpenCreateTeamScreenPacket(buf.m_130259_(), buf.m_130277_());
    }

    public static void handle(OpenCreateTeamScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> CreateTeamScreen.open(packet)));
        context.setPacketHandled(true);
    }
}
