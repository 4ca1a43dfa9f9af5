/*
 * Loads the mod through StandInLoader, then checks that every block, item, block entity type,
 * entity type, creative tab entry, config, key mapping and command was registered. It then starts
 * a server with a logged network, places one player and opens the recruit board. This checks the
 * ids the packets were given. Steps run in order because the client load writes the client config
 * and the packet log must be set before the server starts.
 */
package com.welvatra.teams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.welvatra.teams.board.TeamBoardBlock;
import com.welvatra.teams.config.TeamsClientConfig;
import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.network.ModNetworking;
import com.welvatra.teams.recruit.RecruitmentBoardBlock;
import com.welvatra.teams.registry.TeamsRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.network.StandInNetwork;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stand-in's loader finds the mod and everything it registers. */
class TeamsModLoadingTest {

    /**
     * Every id the test looks up is in the mod's namespace, TeamsMod.MOD_ID.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation(TeamsMod.MOD_ID, path);
    }

    @Test
    void loadsBlocksItemsEntityChannelConfigsAndSubscribers(@TempDir Path dir) {
        // The loader must run before Minecraft.m_91087_() and before the client load, which writes
        // config files under dir.
        StandInLoader.load();
        Minecraft minecraft = Minecraft.m_91087_();
        StandInLoader.loadClient(dir);

        assertInstanceOf(TeamBoardBlock.class, ForgeRegistries.BLOCKS.getValue(id("team_board")));
        assertInstanceOf(RecruitmentBoardBlock.class, ForgeRegistries.BLOCKS.getValue(id("recruitment_board")));
        // Each block item is checked to hold the very block object from TeamsRegistry, not an
        // equal copy.
        assertSame(TeamsRegistry.TEAM_BOARD.get(),
                ((BlockItem) ForgeRegistries.ITEMS.getValue(id("team_board"))).m_40614_());
        assertSame(TeamsRegistry.RECRUITMENT_BOARD.get(),
                ((BlockItem) ForgeRegistries.ITEMS.getValue(id("recruitment_board"))).m_40614_());
        // List equality checks order and the absence of extra entries: the team board item comes
        // first, then the recruitment board item.
        assertEquals(List.of(TeamsRegistry.TEAM_BOARD_ITEM.get(), TeamsRegistry.RECRUITMENT_BOARD_ITEM.get()),
                StandInLoader.getCreativeTabContents(CreativeModeTabs.f_256791_));
        assertSame(TeamsRegistry.TEAM_BOARD_ENTITY.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("team_board")));
        assertSame(TeamsRegistry.RECRUIT.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("recruit")));
        // The recruit type must have attributes recorded with the loader; a missing one would
        // return null here.
        assertNotNull(StandInLoader.getAttributes(TeamsRegistry.RECRUIT.get()));

        assertTrue(ConfigTracker.INSTANCE.configs(ModConfig.Type.SERVER).stream()
                .anyMatch(config -> config.getSpec() == TeamsConfig.SPEC));
        assertTrue(ConfigTracker.INSTANCE.configs(ModConfig.Type.CLIENT).stream()
                .anyMatch(config -> config.getSpec() == TeamsClientConfig.SPEC));
        // The client config file under dir proves loadClient wrote the client spec to disk.
        assertTrue(Files.exists(dir.resolve("config/fok_teams-client.toml")));
        // Client subscriber: the key mappings were registered.
        assertTrue(Arrays.stream(minecraft.f_91066_.keyMappings)
                .anyMatch(key -> key.m_90860_().equals("key.fok_teams.toggle_roster")));

        List<String> packets = new ArrayList<>();
        // Set before the server starts so packets sent at login, such as ServerRulesPacket, are
        // caught as well.
        StandInNetwork.setLog(packets::add);
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        server.start();
        // Forge bus subscribers: the commands and the login handler.
        assertNotNull(server.m_129892_().getDispatcher().getRoot().getChild("teams"));
        assertNotNull(server.m_129892_().getDispatcher().getRoot().getChild("fokteam"));
        // The recruit gets the attributes the mod gave its type.
        assertNotNull(TeamsRegistry.RECRUIT.get().m_20615_(server.m_129783_()).m_21051_(Attributes.f_22281_));
        // A fresh random UUID keeps alice distinct on each run.
        ServerPlayer alice = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "alice"));
        server.m_6846_().placeNewPlayer(alice);
        // This call sends the RecruitBoardPacket that the log is checked for below.
        ModNetworking.openRecruitBoard(alice, new BlockPos(0, 0, 0));
        server.stop();

        // Packet ids follow registration order: the rules packet sixth, the recruit board seventh.
        assertTrue(packets.stream().anyMatch(line -> line.contains("#5 ServerRulesPacket")), packets::toString);
        assertTrue(packets.stream().anyMatch(line -> line.contains("#6 RecruitBoardPacket")), packets::toString);
    }
}
