/*
 * Forge client handlers that apply ClientKnockdownState to the world and to input. Each
 * end-of-tick advances the knockdown clock and forces the swimming pose on every loaded downed
 * player. It clears that pose only on players it posed earlier, and opens or closes DownedScreen
 * when the local player's downed state changes. Other handlers cancel movement flags and
 * interaction keys while the local player is downed, cancel interactions with downed players, and
 * reset all state on logout.
 */
package com.welvatra.teams.client;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lato client dell'atterramento: tick che forza la posa SWIMMING sui player
 * atterrati, blocco di salto, accovacciamento e interazioni, schermo di
 * uscita riaperto con il tasto apposito.
 */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class KnockdownClient {

    /**
     * Ids whose pose this class forced. Only these get their pose cleared, so poses set by other
     * code are left alone.
     */
    private static final Set<UUID> POSED = new HashSet<>();
    /**
     * The previous tick's downed value, compared with the current one to detect entering or
     * leaving the downed state.
     */
    private static boolean selfWasDowned;

    private KnockdownClient() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so each client tick is handled once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer self = mc.f_91074_;
        if (self == null || mc.f_91073_ == null) {
            return;
        }
        // Advances the extrapolation counter once per tick, but only while both a local player and
        // a level exist.
        ClientKnockdownState.tick();

        // Posa a terra per tutti i player atterrati caricati; ripristino per gli altri.
        for (AbstractClientPlayer other : mc.f_91073_.m_6907_()) {
            if (ClientKnockdownState.isDowned(other.m_20148_())) {
                if (other.getForcedPose() != Pose.SWIMMING) {
                    other.setForcedPose(Pose.SWIMMING);
                }
                POSED.add(other.m_20148_());
            } else if (POSED.remove(other.m_20148_())) {
                other.setForcedPose(null);
            }
        }

        boolean down = ClientKnockdownState.isDowned(self.m_20148_());
        if (down) {
            self.m_6858_(false);
            // Opens automatically only on the tick the player becomes downed, and only if no other
            // screen is open. After pressing Wait, the screen stays closed until the key reopens
            // it.
            if (!selfWasDowned && mc.f_91080_ == null) {
                DownedScreen.open();
            }
            // Il tasto di gioco (G) riapre lo stesso schermo di uscita.
            while (TeamKeyBindings.downedMenu() != null && TeamKeyBindings.downedMenu().m_90859_()) {
                DownedScreen.open();
            }
        } else {
            // On leaving the downed state, this closes the current screen only if it is a
            // DownedScreen, so any other open screen stays.
            if (selfWasDowned && mc.f_91080_ instanceof DownedScreen) {
                mc.m_91152_(null);
            }
            // The empty loop discards presses made while not downed, so they cannot open the
            // screen later.
            while (TeamKeyBindings.downedMenu() != null && TeamKeyBindings.downedMenu().m_90859_()) {
                // Drena i click pendenti del tasto G fuori dallo stato atterrato.
            }
        }
        selfWasDowned = down;
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (ClientKnockdownState.isDowned(event.getEntity().m_20148_())) {
            // Both input flags are cleared whenever the input's player is in the downed map.
            event.getInput().f_108572_ = false;
            event.getInput().f_108573_ = false;
        }
    }

    /** Blocca attacco e uso per mano. */
    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        LocalPlayer self = Minecraft.m_91087_().f_91074_;
        if (self != null && ClientKnockdownState.isDowned(self.m_20148_())) {
            // Cancels the action and also turns off the hand swing, so a downed player neither
            // acts nor animates.
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    /** Niente interazioni lato client con i player atterrati. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // HIGH priority runs this before default-priority listeners. Cancelling with a SUCCESS
        // result reports the interaction as handled.
        if (event.getLevel().m_5776_() && event.getTarget() instanceof Player target
                && ClientKnockdownState.isDowned(target.m_20148_())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Resets all client knockdown state, so nothing stale carries into the next connection.
        POSED.clear();
        selfWasDowned = false;
        ClientKnockdownState.clear();
    }
}
