/*
 * Entry point that registers the mod's registry entries and its server and client config specs on
 * the mod event bus, then registers networking during common setup. When the server config reloads
 * while a server is running, the rules are pushed again to each player in the server's player
 * list.
 */
package com.welvatra.teams;

import com.welvatra.teams.config.TeamsClientConfig;
import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.network.ModNetworking;
import com.welvatra.teams.registry.TeamsRegistry;
import com.mojang.logging.LogUtils;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod(TeamsMod.MOD_ID)
public class TeamsMod {

    public static final String MOD_ID = "fok_teams";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TeamsMod(FMLJavaModLoadingContext context) {
        IEventBus bus = context.getModEventBus();
        bus.addListener(this::commonSetup);
        bus.addListener(this::onConfigReloading);
        TeamsRegistry.register(bus);
        // Server config syncs from the server on login; client config is per-machine.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, TeamsConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, TeamsClientConfig.SPEC);
        LOGGER.info("Federation Of Kaos: Teams loaded");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers network registration to the main thread, because common setup
        // handlers can run in parallel across mods.
        event.enqueueWork(ModNetworking::register);
    }

    /** Server config reload -> re-push the rules to everyone. */
    private void onConfigReloading(ModConfigEvent.Reloading event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Reloading fires for each of this mod's config specs, including the client one, so the
        // spec identity check limits the push to the server config; the server is null when no
        // server is running.
        if (event.getConfig().getSpec() == TeamsConfig.SPEC && server != null) {
            // execute hands the send to the server thread instead of running it on whichever
            // thread fired the reload event.
            server.execute(() -> server.m_6846_().m_11314_()
                    .forEach(ModNetworking::sendRules));
        }
    }
}
