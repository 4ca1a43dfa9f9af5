/*
 * Plays console scripts through ConsoleTranscript and checks how deaths are scored and reported.
 * The first test ends bob's life four times by different causes and follows his running death
 * counts to a final stats line. The second builds two teams and some players with no team, then
 * checks the order and totals on the board. Each assertion reads the lines printed after one
 * echoed input.
 */
package com.welvatra.teams.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleTranscript;

/** Stats through the game console: deaths scored by cause, the board and the stats lines. */
class StatsConsoleTest {

    /** PvP (melee, arrow, bleed-out after a player's knock) versus world (fall, self, fake player). */
    @Test
    void everyDeathIsScoredByCause(@TempDir Path dir) throws Exception {
        // The callback runs inside the transcript's readLine, before the console handles or echoes
        // the line, so anything it causes is printed ahead of that line's echo.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, line -> {
            if (line.equals("# fake player")) {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                ServerPlayer bob = server.m_6846_().m_11255_("bob");
                ServerPlayer fake = FakePlayerFactory.get(server.m_129783_(), new GameProfile(UUID.randomUUID(), "[Mod]"));
                // Two hits of 100 then 200, the same pattern as the script's hurt pairs, end bob's
                // fourth life with the fake player as the source.
                bob.m_6469_(bob.m_9236_().m_269111_().m_269075_(fake), 100);
                bob.m_6469_(bob.m_9236_().m_269111_().m_269075_(fake), 200);
            }
        }, "join alice", "join bob", "hurt bob 100 by alice", "hurt bob 200 arrow alice", "quit bob", "join bob",
                "hurt bob 100 fall", "hurt bob 200 fall", "quit bob", "join bob", "hurt bob 100 by bob",
                "hurt bob 200 by bob", "quit bob", "join bob", "# fake player", "quit bob", "join bob",
                "bob: /teams stats");

        // Bob's first life ends after a melee hit and an arrow from alice; the arrow is the kill,
        // counted once for alice and as bob's only PvP death.
        run.has("hurt bob 200 arrow alice", "[chat alice] You killed bob. Your kills: 1",
                "[chat bob] You were killed by a player. Deaths: 1 (1 by players, 0 by the world)",
                "[console] bob was shot by alice");
        run.has("hurt bob 200 fall", "[chat bob] You died. Deaths: 2 (1 by players, 1 by the world)");
        // A player killing himself counts as a world death, and the final check shows it gives no
        // kill.
        run.has("hurt bob 200 by bob", "[chat bob] You died. Deaths: 3 (1 by players, 2 by the world)");
        // The fake player's hits run before the "# fake player" echo, so their death message falls
        // under the fourth "join bob" step; it counts as a world death.
        assertTrue(run.step("join bob", 4).contains("[chat bob] You died. Deaths: 4 (1 by players, 3 by the world)"),
                run::toString);
        // With 0 kills and 4 deaths the ratio prints as 0.0.
        run.has("bob: /teams stats", "[chat bob]   bob: 0 kills, 4 deaths (1 PvP, 3 world), K/D 0.0");
        assertFalse(run.toString().contains("Your kills: 2") || run.toString().contains("[chat bob] You killed"),
                run::toString);
    }

    /** Teams by kills then fewer deaths, members likewise, then the scored players with no team. */
    @Test
    void boardRanksTeamsThenSoloPlayers(@TempDir Path dir) throws Exception {
        // Alpha is alice and carol, and Bravo is bob alone; dave and eve stay without a team. Finn
        // never kills or dies and is absent from the board. Dave dies once to alice and once to
        // bob; carol and eve each die once from a fall.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, "join alice", "join bob", "join carol",
                "join dave", "join eve", "join finn", "op alice", "op bob", "alice: /teams create Alpha",
                "alice: /teams invite carol", "carol: /teams accept", "bob: /teams create Bravo",
                "hurt dave 100 by alice", "hurt dave 200 by alice", "quit dave", "join dave", "hurt dave 100 by bob",
                "hurt dave 200 by bob", "hurt carol 100 fall", "hurt carol 200 fall", "hurt eve 100 fall",
                "hurt eve 200 fall", "carol: /teams board", "alice: /teams stats", "alice: /teams stats dave",
                "alice: /teams stats nobody");

        // Bravo and Alpha tie at 1 kill, so Bravo leads with 0 deaths against 1. The no-team row
        // sums eve and dave (0 kills, 1 + 2 deaths) and lists eve first for her fewer deaths. K/D
        // prints as 1 with no deaths and with one decimal otherwise.
        assertEquals(List.of("[chat carol] === Team Board ===",
                "[chat carol] Bravo: 1 kills, 0 deaths (0 PvP, 0 world), K/D 1",
                "[chat carol]   bob: 1 kills, 0 deaths (0 PvP, 0 world), K/D 1",
                "[chat carol] Alpha: 1 kills, 1 deaths (0 PvP, 1 world), K/D 1.0",
                "[chat carol]   alice: 1 kills, 0 deaths (0 PvP, 0 world), K/D 1",
                "[chat carol]   carol: 0 kills, 1 deaths (0 PvP, 1 world), K/D 0.0",
                "[chat carol] No team: 0 kills, 3 deaths (2 PvP, 1 world), K/D 0.0",
                "[chat carol]   eve: 0 kills, 1 deaths (0 PvP, 1 world), K/D 0.0",
                "[chat carol]   dave: 0 kills, 2 deaths (2 PvP, 0 world), K/D 0.0"), run.step("carol: /teams board"));
        // Without a name, stats prints only the caller's own line under the board heading.
        assertEquals(List.of("[chat alice] === Team Board ===",
                "[chat alice]   alice: 1 kills, 0 deaths (0 PvP, 0 world), K/D 1"), run.step("alice: /teams stats"));
        run.has("alice: /teams stats dave", "[chat alice]   dave: 0 kills, 2 deaths (2 PvP, 0 world), K/D 0.0");
        run.has("alice: /teams stats nobody", "[chat alice] Unknown player: nobody");
    }
}
