/*
 * Carries the recruitment board state: board position, whether recruits are enabled, whether
 * credits are loaded, the player's balance, per-tier prices, squad slots and the squad list.
 * encode writes these in a fixed order, each squad entry as ten fields, and decode must read them
 * back in that same order. handle passes the decoded packet to RecruitmentBoardScreen.accept on
 * the client only.
 */
package com.welvatra.teams.network;

import com.welvatra.teams.client.RecruitmentBoardScreen;
import com.welvatra.teams.recruit.RecruitService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: the recruitment board screen's state, including the live credit balance.
 * Resent with fresh values after every {@link RecruitActionPacket} action.
 */
public record RecruitBoardPacket(BlockPos pos, boolean enabled, boolean creditsLoaded,
                                 long balance, long[] prices, int slots,
                                 List<RecruitService.SquadEntry> squad) {

    /**
     * The field order here is the wire format; a new field has to be added at the same point in
     * decode.
     */
    public static void encode(RecruitBoardPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos());
        buf.writeBoolean(packet.enabled());
        buf.writeBoolean(packet.creditsLoaded());
        buf.writeLong(packet.balance());
        buf.m_130091_(packet.prices());
        buf.m_130130_(packet.slots());
        // The squad size is written before the entries so decode knows how many to read.
        buf.m_130130_(packet.squad().size());
        for (RecruitService.SquadEntry entry : packet.squad()) {
            buf.m_130077_(entry.id());
            buf.m_130070_(entry.name());
            buf.writeBoolean(entry.recruit());
            buf.m_130070_(entry.ownerName());
            buf.writeBoolean(entry.mine());
            buf.m_130130_(entry.tier());
            buf.m_130130_(entry.weapon());
            buf.writeFloat(entry.health());
            buf.writeFloat(entry.maxHealth());
            buf.writeBoolean(entry.online());
        }
    }

    public static RecruitBoardPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        boolean enabled = buf.readBoolean();
        boolean loaded = buf.readBoolean();
        long balance = buf.readLong();
        long[] prices = buf.m_130105_(new long[3]);
        int slots = buf.m_130242_();
        int size = Math.min(buf.m_130242_(), 64);
        List<RecruitService.SquadEntry> squad = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Constructor arguments are evaluated left to right, so the reads follow encode order:
            // id, name, recruit flag, owner name, mine flag, tier, weapon, health, max health,
            // online.
            squad.add(new RecruitService.SquadEntry(buf.m_130259_(), buf.m_130277_(), buf.readBoolean(),
                    buf.m_130277_(), buf.readBoolean(), buf.m_130242_(), buf.m_130242_(),
                    buf.readFloat(), buf.readFloat(), buf.readBoolean()));
        }
        return new RecruitBoardPacket(pos, enabled, loaded, balance, prices, slots, squad);
    }

    public static void handle(RecruitBoardPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // DistExecutor limits the client-only RecruitmentBoardScreen call to the client side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RecruitmentBoardScreen.accept(packet)));
        context.setPacketHandled(true);
    }
}
