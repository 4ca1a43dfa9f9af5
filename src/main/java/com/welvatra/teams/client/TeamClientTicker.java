/*
 * Client tick handling. At the end of each tick, and only while a player and a level exist, the
 * roster key toggles ClientTeamState's roster. On logout, ClientTeamState is cleared.
 */
package com.welvatra.teams.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TeamClientTicker {
    private TeamClientTicker() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase acts, so the key is checked once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // Loops while the mapping returns true, toggling once per true result; toggleRoster()
        // stays null until the key mappings are registered.
        while (TeamKeyBindings.toggleRoster() != null && TeamKeyBindings.toggleRoster().m_90859_()) {
            ClientTeamState.toggleRoster();
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientTeamState.clear();
    }
}
