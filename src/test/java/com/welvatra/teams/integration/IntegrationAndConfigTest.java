/*
 * Checks three things through console scripts. The radar gives teammates level 2 and others 0, and
 * reports absence in a run started with false. Server and client config files are written with
 * defaults and comments, and out of range values are clamped at load and reload.
 * KnockdownService.holdTimer and TeamRosterHudOverlay.topRightBottom are checked as public calls
 * from script callbacks.
 */
package com.welvatra.teams.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.teams.client.TeamRosterHudOverlay;
import com.welvatra.teams.knockdown.KnockdownService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleTranscript;

/** Xaero's radar, the config files and the public calls, through the console. */
class IntegrationAndConfigTest {

    /**
     * alice and bob end up on Night Watch, and carol stays free until a test places her.
     */
    private static final String[] TEAM = {"join alice", "join bob", "join carol", "op alice",
            "alice: /teams create Night Watch", "alice: /teams invite bob", "bob: /teams accept"};

    private static String[] with(String... more) {
        List<String> all = new ArrayList<>(List.of(TEAM));
        all.addAll(List.of(more));
        return all.toArray(String[]::new);
    }

    private static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Looks players up on the server that is running at the moment of the call, so it only works
     * inside a script callback.
     */
    private static ServerPlayer player(String name) {
        return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_(name);
    }

    @Test
    void xaeroRadarShowsTeammatesOnly(@TempDir Path dir) throws Exception {
        // Records XaeroIntegration.registered() at each radar line; the runs started with true and
        // with false must give true four times, then false.
        List<Boolean> registered = new ArrayList<>();
        ConsoleTranscript run = ConsoleTranscript.play(dir.resolve("with"), true, line -> {
            if (line.startsWith("radar")) {
                registered.add(XaeroIntegration.registered());
            }
        }, with("carol: /teams create Strangers", "radar alice bob", "radar bob alice", "radar alice carol",
                "radar carol alice"));
        // Teammates see each other at level 2 from the fok_teams system, while alice and carol, on
        // different teams, get level 0 both ways.
        run.has("radar alice bob", "radar alice -> bob: level 2 from systems [fok_teams]");
        run.has("radar bob alice", "radar bob -> alice: level 2 from systems [fok_teams]");
        run.has("radar alice carol", "radar alice -> carol: level 0 from systems [fok_teams]");
        run.has("radar carol alice", "radar carol -> alice: level 0 from systems [fok_teams]");

        run = ConsoleTranscript.play(dir.resolve("without"), false, line -> {
            if (line.startsWith("radar")) {
                registered.add(XaeroIntegration.registered());
            }
        }, with("radar alice bob"));
        run.has("radar alice bob", "Xaero's Minimap is not present");
        assertEquals(List.of(true, true, true, true, false), registered);
    }

    /** Files written with defaults and comments, read back; a value out of range is clamped, as Forge does. */
    @Test
    void configFilesWrittenReadBackAndCorrected(@TempDir Path dir) throws Exception {
        Path server = dir.resolve("world/serverconfig/fok_teams-server.toml");
        Path client = dir.resolve("config/fok_teams-client.toml");
        ConsoleTranscript.play(dir, false, "join alice");
        // The first run writes both files with their defaults, range comments and allowed values.
        assertTrue(read(server).contains("# [teams] Players one team may hold, leader included.\n# Range: 2 ~ 64\n"
                + "maxMembers = 8\n"), read(server));
        assertTrue(read(client).contains("# Range: 16.0 ~ 1024.0\nteammateSolidFrom = 48.0\n"), read(client));
        assertTrue(read(client).contains("# Allowed Values: TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT\n"
                + "rosterCorner = \"BOTTOM_LEFT\""), read(client));

        // maxMembers 2 is in range and is kept, while teammateSolidFrom 5 is below 16 and is
        // rewritten to 16.0.
        write(server, read(server).replace("maxMembers = 8", "maxMembers = 2"));
        write(client, read(client).replace("teammateSolidFrom = 48.0", "teammateSolidFrom = 5"));
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, line -> {
            if (line.equals("reload")) {
                // On reload maxMembers becomes 999, above 64, so it is clamped to 64 and written
                // back.
                write(server, read(server).replace("maxMembers = 2", "maxMembers = 999"));
            }
        }, with("alice: /teams info", "reload", "tick", "alice: /teams info"));
        // The first info shows the cap of 2 in force, with alice and bob filling it.
        run.has("alice: /teams info", "[chat alice] Night Watch (2/2 members)");
        assertTrue(read(client).contains("teammateSolidFrom = 16.0\n"), read(client));
        // The reload resends the rules to every player, with teamLineForEveryone still true.
        run.has("tick", "[net] -> alice (local client): #5 ServerRulesPacket[teamLineForEveryone=true]",
                "[net] -> bob: #5 ServerRulesPacket[teamLineForEveryone=true]",
                "[net] -> carol: #5 ServerRulesPacket[teamLineForEveryone=true]");
        assertTrue(run.step("alice: /teams info", 2).contains("[chat alice] Night Watch (2/64 members)"), run::toString);
        assertTrue(read(server).contains("maxMembers = 64\n"), read(server));
    }

    /** KnockdownService.holdTimer pauses the bleed-out while renewed; topRightBottom reports the roster's edge. */
    @Test
    void publicCalls(@TempDir Path dir) throws Exception {
        // The client file holds only rosterCorner, so every other client value takes its default.
        write(dir.resolve("config/fok_teams-client.toml"), "rosterCorner = \"TOP_RIGHT\"\n");
        List<Object> seen = new ArrayList<>();
        // The seen list fills in script order: index 0 is the edge before the HUD is shown and
        // index 1 after it; indices 2..31 are thirty holdTimer results at 5 ticks apart, 150 ticks
        // in all; index 32 is the ticks left after that, and index 33 after 40 more ticks.
        List<String> script = new ArrayList<>(List.of(with("alice: /teams invite carol", "carol: /teams accept",
                "tick", "# edge", "hud", "# edge", "hurt bob 100")));
        for (int i = 0; i < 30; i++) {
            script.add("tick 5");
        }
        script.addAll(List.of("# left", "tick 40", "# left"));
        ConsoleTranscript.play(dir, false, line -> {
            if (line.equals("# edge")) {
                seen.add(TeamRosterHudOverlay.topRightBottom());
            } else if (line.equals("tick 5")) {
                // Each entry is true only when holdTimer returns true for the downed bob and false
                // for alice, who is not downed.
                seen.add(KnockdownService.holdTimer(player("bob")) && !KnockdownService.holdTimer(player("alice")));
            } else if (line.equals("# left")) {
                seen.add(KnockdownService.state(player("bob").m_20148_()).ticksLeft());
            }
        }, script.toArray(String[]::new));

        // Panel: margin 6 + tab 11 + two rows of 22 + 1 = 62.
        assertEquals(List.of(-1, 62), seen.subList(0, 2));
        assertFalse(seen.subList(2, 32).contains(false), seen::toString);
        // The timer still reads 1200 after 150 ticks because each renewal held it.
        assertEquals(1200, seen.get(32));
        int left = (Integer) seen.get(33);
        // With no more renewals, 40 ticks may pass, so between 1160 and 1199 ticks are left.
        assertTrue(left < 1200 && left >= 1160, seen::toString);
    }
}
