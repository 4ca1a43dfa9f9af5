/*
 * Connects Forge server events to the team logic. A bare-handed right-click on another real player
 * runs handleClick. Login passes the player to TeamService, the networking and the map
 * integration. Each server tick drives the periodic position broadcast and invite purging. Server
 * start and stop reset and reconcile shared state. The static tick counter is the only state this
 * class holds.
 */
package com.welvatra.teams.team;

import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.integration.XaeroIntegration;
import com.welvatra.teams.network.ModNetworking;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Routes gameplay events into the team services: player interaction (right-click), login sync, server ticks. */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TeamEvents {
    /**
     * Counts END-phase server ticks since the last ServerStartedEvent. Both schedules in
     * onServerTick are taken modulo this count.
     */
    private static int tick;

    private TeamEvents() {}

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Only main-hand events go further, so one click is not handled once for each hand.
        if (event.getLevel().m_5776_() || event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer actor) || !(event.getTarget() instanceof ServerPlayer target)) return;
        if (actor instanceof FakePlayer || target instanceof FakePlayer || target.m_5833_()) return;

        // Only a bare-handed (and optionally sneaking) right-click initiates team logic;
        // holding anything keeps normal player interaction.
        if (!actor.m_21205_().m_41619_()) return;
        if (TeamsConfig.INVITE_REQUIRES_SNEAK.get() && !actor.m_6144_()) return;

        handleClick(actor, target);

        // The event is cancelled with SUCCESS whatever handleClick decided, so the default
        // interaction does not also run for a click the team logic has taken.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** Right-click resolution: accept a pending invite, invite into your team, or open team creation. */
    public static void handleClick(ServerPlayer actor, ServerPlayer target) {
        MinecraftServer server = actor.f_8924_;

        if (TeamService.hasInviteFrom(server, actor.m_20148_(), target.m_20148_())) {
            reply(actor, TeamService.accept(server, actor));
            return;
        }
        if (TeamService.teamOf(server, actor.m_20148_()) != null) {
            reply(actor, TeamService.invite(server, actor, target, true));
            return;
        }
        if (TeamService.teamOf(server, target.m_20148_()) != null) {
            actor.m_213846_(Component.m_237110_("message.fok_teams.click.target_has_team", target.m_5446_())
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }
        ModNetworking.openCreateScreen(actor, target);
    }

    public static void reply(ServerPlayer player, TeamService.Result result) {
        // A failed Result is shown in red from its message key. A successful one sends nothing, so
        // any success feedback has to come from elsewhere.
        if (!result.ok()) {
            player.m_213846_(Component.m_237115_(result.messageKey()).m_130940_(ChatFormatting.RED));
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) return;
        // TeamService.onLogin runs first. Then the rules are sent, and the map integration is
        // given another attempt now that a player has joined.
        TeamService.onLogin(player.f_8924_, player);
        ModNetworking.sendRules(player);
        XaeroIntegration.retry(player.f_8924_);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so the counter rises once per tick. With POSITION_SYNC_TICKS
        // at 10, positions go out on ticks 10, 20 and 30, while invites are purged every 20 ticks.
        if (event.phase != TickEvent.Phase.END) return;
        tick++;
        if (tick % TeamsConfig.POSITION_SYNC_TICKS.get() == 0) {
            TeamSync.sendAll(event.getServer());
        }
        if (tick % 20 == 0) {
            TeamService.purgeInvites();
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Resetting the counter restarts both schedules for each server start, including after a
        // restart in the same process.
        tick = 0;
        TeamService.reconcileScoreboard(event.getServer());
        XaeroIntegration.onServerStarted(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        TeamService.onServerStopped();
        XaeroIntegration.onServerStopped();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        TeamCommands.register(event.getDispatcher());
    }
}
