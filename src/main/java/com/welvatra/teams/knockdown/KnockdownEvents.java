/*
 * Routes Forge server events into KnockdownService, which holds all knockdown state. A death
 * either finishes an already-downed player or, when the service allows it, is cancelled and
 * becomes a knockdown. The end of each server tick advances the service, and login, logout and
 * server stop keep it in step. While a player is downed, attacks, block and item use, breaking,
 * placing and healing are cancelled on the server side. A main-hand right-click on a downed player
 * drives a hold-to-revive, and its result is sent to the reviver as a message.
 */
package com.welvatra.teams.knockdown;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Glue between Forge events and {@link KnockdownService}. Server-side only.
 *
 * <p>Death is handled at {@link EventPriority#HIGH}: a player who should be knocked down has the death
 * cancelled and is downed instead.
 */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class KnockdownEvents {

    private KnockdownEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        // Non-server players and fake players are skipped, so automated entities are never downed
        // and never reach the service.
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) {
            return;
        }
        // Already down and dying again: let the death go through.
        if (KnockdownService.isDowned(player.m_20148_())) {
            // The event is left uncancelled here, so the service records the death and the player
            // then dies normally.
            KnockdownService.onDeath(player);
            return;
        }
        if (!KnockdownService.shouldKnockDown(player, event.getSource())) {
            return;
        }
        // Cancelling runs before knockDown so the death is stopped. At HIGH priority this runs
        // before normal-priority listeners, and those that skip cancelled events never see the
        // death.
        event.setCanceled(true);
        KnockdownService.knockDown(player, event.getSource());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in both START and END phases. Filtering on END makes the service
        // tick once per server tick.
        if (event.phase == TickEvent.Phase.END) {
            KnockdownService.tick(event.getServer());
        }
    }

    /**
     * Right-click on a downed player starts/continues a hold-to-revive. A downed actor's own entity
     * interactions are denied, and any interaction with a downed target is cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Client-side interactions are ignored, so the revive logic and cancellation happen only
        // on the server.
        if (event.getLevel().m_5776_()
                || !(event.getEntity() instanceof ServerPlayer actor)) {
            return;
        }
        // A downed actor gets FAIL for every entity interaction, including right-clicking another
        // downed player, so a downed player can never revive someone.
        if (KnockdownService.isDowned(actor.m_20148_())) {
            cancel(event, InteractionResult.FAIL);
            return;
        }
        if (!(event.getTarget() instanceof ServerPlayer target)
                || !KnockdownService.isDowned(target.m_20148_())) {
            return;
        }
        // Cancelling with SUCCESS happens before the hand check, so the off-hand event for the
        // same click is consumed as well and does nothing else to the downed target.
        cancel(event, InteractionResult.SUCCESS);
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return; // only the main hand drives the revive
        }
        // holdRevive is called once per main-hand interaction event. Repeated right-clicks are
        // what start or continue the hold.
        switch (KnockdownService.holdRevive(actor, target)) {
            case STARTED -> actor.m_5661_(
                    Component.m_237110_("message.fok_teams.knockdown.reviving",
                            target.m_5446_()).m_130940_(ChatFormatting.GREEN), true);
            case NOT_ALLOWED -> actor.m_5661_(
                    Component.m_237115_("message.fok_teams.knockdown.not_teammate")
                            .m_130940_(ChatFormatting.GRAY), true);
            case BUSY -> actor.m_5661_(
                    Component.m_237110_("message.fok_teams.knockdown.busy",
                            target.m_5446_()).m_130940_(ChatFormatting.GRAY), true);
            default -> {
                // other results say nothing
            }
        }
    }

    /**
     * Both the cancel flag and the result are set, so the interaction ends with the given result
     * instead of falling through to default handling.
     */
    private static void cancel(PlayerInteractEvent event, InteractionResult result) {
        event.setCanceled(true);
        event.setCancellationResult(result);
    }

    /** True when the player is downed, checked on the server side only. */
    private static boolean downed(Player player) {
        // The level check keeps every guard below inert on the client, where the service's downed
        // state is not consulted.
        return !player.m_9236_().m_5776_() && KnockdownService.isDowned(player.m_20148_());
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (downed(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (downed(event.getEntity())) {
            cancel(event, InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (downed(event.getEntity())) {
            cancel(event, InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (downed(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (downed(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Place events can come from non-player entities, and only players are checked.
        if (event.getEntity() instanceof Player player && downed(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUseItem(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof Player player && downed(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        // Every heal of a downed player is cancelled, whatever its source.
        if (event.getEntity() instanceof Player player && downed(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) {
            return;
        }
        KnockdownService.onLogout(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) {
            return;
        }
        // onLogin runs first so that sync, given the player's server, sees the service state after
        // this player's login is handled.
        KnockdownService.onLogin(player);
        KnockdownService.sync(player.f_8924_);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Lets the service drop its state when the server stops.
        KnockdownService.onServerStopped();
    }
}
