/*
 * Builds, writes and reads the team state a client shows: team name, color, leader and one Entry
 * per member with position, dimension and health. encode writes the header fields, then the member
 * count, then each member's fields, and decode reads them in that order. empty() gives the no-team
 * packet, and handle passes the decoded packet to ClientTeamState.accept on the client only.
 */
package com.welvatra.teams.network;

import com.welvatra.teams.client.ClientTeamState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client push of team state and member positions. */
public record TeamPositionsPacket(String teamName, ChatFormatting color, UUID leader, List<Entry> members) {

    /**
     * Sentinel leader used by empty(), which has no team.
     */
    private static final UUID NONE = new UUID(0, 0);

    public static TeamPositionsPacket empty() {
        // hasTeam() returns false for this packet, and its member list is the immutable List.of().
        return new TeamPositionsPacket("", ChatFormatting.WHITE, NONE, List.of());
    }

    /** Empty teamName means no team. */
    public boolean hasTeam() {
        return !teamName.isEmpty();
    }

    /**
     * One member's snapshot; x, y and z are doubles and dimension is carried as a
     * ResourceLocation.
     */
    public record Entry(UUID id, String name, double x, double y, double z,
                        ResourceLocation dimension, float health, float maxHealth) {
        /** 0..1 health fraction. */
        public float healthFraction() {
            // A zero or negative maxHealth gives 0, which also avoids dividing by it; otherwise
            // the ratio is clamped to 0..1, e.g. 15 of 20 gives 0.75 and 25 of 20 gives 1.
            return maxHealth <= 0 ? 0F : Math.max(0F, Math.min(1F, health / maxHealth));
        }
    }

    public static void encode(TeamPositionsPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.teamName());
        buf.m_130068_(packet.color());
        buf.m_130077_(packet.leader());
        // The member count precedes the entries so decode can size its list and loop.
        buf.m_130130_(packet.members().size());
        for (Entry entry : packet.members()) {
            buf.m_130077_(entry.id());
            buf.m_130070_(entry.name());
            buf.writeDouble(entry.x());
            buf.writeDouble(entry.y());
            buf.writeDouble(entry.z());
            buf.m_130085_(entry.dimension());
            buf.writeFloat(entry.health());
            buf.writeFloat(entry.maxHealth());
        }
    }

    public static TeamPositionsPacket decode(FriendlyByteBuf buf) {
        String name = buf.m_130277_();
        ChatFormatting color = buf.m_130066_(ChatFormatting.class);
        UUID leader = buf.m_130259_();
        int size = buf.m_130242_();
        List<Entry> members = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Left-to-right argument evaluation reads fields in encode order: id, name, x, y, z,
            // dimension, health, max health.
            members.add(new Entry(buf.m_130259_(), buf.m_130277_(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.m_130281_(), buf.readFloat(), buf.readFloat()));
        }
        return new TeamPositionsPacket(name, color, leader, members);
    }

    public static void handle(TeamPositionsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor limits the client-only ClientTeamState call to the client side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientTeamState.accept(packet)));
        context.setPacketHandled(true);
    }
}
