/*
 * Sends the knockdown state of downed players to the client, together with one shared reviveTicks
 * value. Each Entry holds a player's id, remaining and total ticks, revive progress and an
 * optional reviver. encode writes reviveTicks, the entry count, then each entry's fields, and
 * decode reads them back in exactly that order. On arrival the packet goes to
 * ClientKnockdownState.accept on the client side only.
 */
package com.welvatra.teams.network;

import com.welvatra.teams.client.ClientKnockdownState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public record DownedStatePacket(List<Entry> entries, int reviveTicks) {

    /**
     * Sentinel for a null reviver: encode writes it in place of null and decode maps it back to
     * null.
     */
    private static final UUID NONE = new UUID(0, 0);

    /**
     * One downed player's state; reviver may be null and round-trips through NONE.
     */
    public record Entry(UUID id, int ticksLeft, int totalTicks, float reviveProgress, @Nullable UUID reviver) {
    }

    public static void encode(DownedStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.reviveTicks());
        // The count comes after reviveTicks and before the entries, so decode knows how many
        // entries to read.
        buf.m_130130_(packet.entries().size());
        for (Entry entry : packet.entries()) {
            buf.m_130077_(entry.id());
            // Negative ticksLeft is sent as 0, e.g. -5 arrives as 0, so decoded entries never hold
            // a negative value.
            buf.m_130130_(Math.max(0, entry.ticksLeft()));
            buf.m_130130_(entry.totalTicks());
            buf.writeFloat(entry.reviveProgress());
            buf.m_130077_(entry.reviver() == null ? NONE : entry.reviver());
        }
    }

    public static DownedStatePacket decode(FriendlyByteBuf buf) {
        int reviveTicks = buf.m_130242_();
        int count = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            UUID id = buf.m_130259_();
            int ticksLeft = buf.m_130242_();
            int totalTicks = buf.m_130242_();
            float progress = buf.readFloat();
            UUID reviver = buf.m_130259_();
            entries.add(new Entry(id, ticksLeft, totalTicks, progress, NONE.equals(reviver) ? null : reviver));
        }
        return new DownedStatePacket(entries, reviveTicks);
    }

    public static void handle(DownedStatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor limits the client-only ClientKnockdownState call to the client side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientKnockdownState.accept(packet)));
        context.setPacketHandled(true);
    }
}
