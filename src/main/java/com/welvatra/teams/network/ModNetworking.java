/*
 * Sets up the mod's single SimpleChannel, registers every packet type on it, and offers
 * server-side helpers that build a packet and send it to one player. Each helper first checks
 * canReceive, so fake players and clients without the channel get nothing. openCreateScreen also
 * records a create prompt in TeamService that CreateTeamPacket later consumes before sending an
 * invite. openRecruitBoard assembles the board state that RecruitActionPacket resends after each
 * action.
 */
package com.welvatra.teams.network;

import com.welvatra.teams.compat.CreditsCompat;
import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.recruit.RecruitService;
import com.welvatra.teams.recruit.RecruitTier;
import com.welvatra.teams.team.TeamService;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetworking {

    /**
     * Both acceptance checks compare against this string, so peers with a different value refuse
     * the channel.
     */
    private static final String PROTOCOL_VERSION = "5";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fok_teams", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Each registration takes the next id from this counter, so the order of calls in register
     * decides each packet's id and must match on both sides.
     */
    private static int packetId = 0;

    private ModNetworking() {
    }

    /**
     * Registers eight message types with ids in the order below starting at 0, so CreateTeamPacket
     * gets 1 and RecruitActionPacket gets 7.
     */
    public static void register() {
        CHANNEL.messageBuilder(OpenCreateTeamScreenPacket.class, packetId++)
                .encoder(OpenCreateTeamScreenPacket::encode)
                .decoder(OpenCreateTeamScreenPacket::decode)
                .consumerMainThread(OpenCreateTeamScreenPacket::handle)
                .add();

        CHANNEL.messageBuilder(CreateTeamPacket.class, packetId++)
                .encoder(CreateTeamPacket::encode)
                .decoder(CreateTeamPacket::decode)
                .consumerMainThread(CreateTeamPacket::handle)
                .add();

        CHANNEL.messageBuilder(TeamPositionsPacket.class, packetId++)
                .encoder(TeamPositionsPacket::encode)
                .decoder(TeamPositionsPacket::decode)
                .consumerMainThread(TeamPositionsPacket::handle)
                .add();

        CHANNEL.messageBuilder(DownedStatePacket.class, packetId++)
                .encoder(DownedStatePacket::encode)
                .decoder(DownedStatePacket::decode)
                .consumerMainThread(DownedStatePacket::handle)
                .add();

        CHANNEL.messageBuilder(GiveUpPacket.class, packetId++)
                .encoder(GiveUpPacket::encode)
                .decoder(GiveUpPacket::decode)
                .consumerMainThread(GiveUpPacket::handle)
                .add();

        CHANNEL.messageBuilder(ServerRulesPacket.class, packetId++)
                .encoder(ServerRulesPacket::encode)
                .decoder(ServerRulesPacket::decode)
                .consumerMainThread(ServerRulesPacket::handle)
                .add();

        CHANNEL.messageBuilder(RecruitBoardPacket.class, packetId++)
                .encoder(RecruitBoardPacket::encode)
                .decoder(RecruitBoardPacket::decode)
                .consumerMainThread(RecruitBoardPacket::handle)
                .add();

        // Registered as a network-thread consumer, but its handle queues its own work onto the
        // main thread.
        CHANNEL.messageBuilder(RecruitActionPacket.class, packetId++)
                .encoder(RecruitActionPacket::encode)
                .decoder(RecruitActionPacket::decode)
                .consumerNetworkThread(RecruitActionPacket::handle)
                .add();
    }

    /**
     * Sends the current TEAM_LINE_FOR_EVERYONE config value in a ServerRulesPacket.
     */
    public static void sendRules(ServerPlayer player) {
        if (canReceive(player)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new ServerRulesPacket(TeamsConfig.TEAM_LINE_FOR_EVERYONE.get()));
        }
    }

    /**
     * Fake players are excluded first; the f_8906_ null check must come before its f_9742_ is
     * read, and isRemotePresent then confirms the other side has this channel.
     */
    public static boolean canReceive(ServerPlayer player) {
        return !(player instanceof FakePlayer)
                && player.f_8906_ != null
                && CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
    }

    public static void openRecruitBoard(ServerPlayer player, BlockPos pos) {
        if (!canReceive(player)) {
            return;
        }
        // Prices are indexed by tier ordinal, so prices[1] holds the price of the tier whose
        // ordinal is 1, in RecruitTier.values() order.
        long[] prices = new long[RecruitTier.values().length];
        for (RecruitTier tier : RecruitTier.values()) {
            prices[tier.ordinal()] = tier.price();
        }
        // The balance and squad are read at call time, so each call sends a fresh snapshot.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new RecruitBoardPacket(pos,
                        TeamsConfig.RECRUITS_ENABLED.get(),
                        CreditsCompat.loaded(),
                        CreditsCompat.balance(player),
                        prices,
                        TeamsConfig.RECRUIT_SQUAD_SIZE.get(),
                        RecruitService.squad(player.f_8924_, player)));
    }

    public static void openCreateScreen(ServerPlayer actor, ServerPlayer target) {
        if (!canReceive(actor)) {
            return;
        }
        // The prompt is recorded before the screen opens so that the CreateTeamPacket coming back
        // for this actor and target can match it in consumeCreatePrompt.
        TeamService.rememberCreatePrompt(actor.m_20148_(), target.m_20148_());
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> actor),
                new OpenCreateTeamScreenPacket(target.m_20148_(), target.m_36316_().getName()));
    }
}
