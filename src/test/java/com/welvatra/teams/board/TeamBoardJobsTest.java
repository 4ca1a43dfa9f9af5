/*
 * Drives the team board through ConsoleTranscript scripts and checks console output and render
 * views. Each script digs a three-cell trench at z = 0 so the board can be placed against its
 * north wall. The tests cover binding to the placer's team, claiming, standings, a restart and
 * unbinding. They also cover breaking and placement shifts, where the clicked cell is tried at
 * each board position.
 */
package com.welvatra.teams.board;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleTranscript;

/** The team board through the game console, and the multiblock rules it rests on. */
class TeamBoardJobsTest {

    /** A trench three cells long under x = -1..1, z = 0: its north side is the wall the board hangs on. */
    private static final String[] TRENCH = {"alice: break -1 -1 0", "alice: break 0 -1 0", "alice: break 1 -1 0"};
    /**
     * Clicks cell 0 -1 -1 facing south, against the trench wall; the board then fills x -1..1, y
     * -1..0 at z 0.
     */
    private static final String PLACE = "alice: place fok_teams:team_board 0 -1 -1 south";

    /**
     * Builds a script of the given opening lines, then TRENCH, then the rest, so players exist
     * before alice digs; for example 3 opening lines and 6 more give 12 lines in all.
     */
    private static String[] script(String[] first, String... more) {
        String[] all = new String[first.length + TRENCH.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(TRENCH, 0, all, first.length, TRENCH.length);
        System.arraycopy(more, 0, all, first.length + TRENCH.length, more.length);
        return all;
    }

    /**
     * Matches the console line for an action bar message shown to one player.
     */
    private static String readout(String who, String text) {
        return "[action bar " + who + "] " + text;
    }

    /** Placed against the trench wall, the board takes exactly 3x2 cells and is bound to the placer's team. */
    @Test
    void placedOnWallFillsSixCellsBoundToTeam(@TempDir Path dir) throws Exception {
        // bob is on no team, so he sees the owner message, while alice, a member, sees the "your
        // team's board" message.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, script(new String[] {"join alice", "join bob",
                "alice: /teams create Red Fox"}, PLACE, "bob: use -1 -1 0", "bob: use 1 0 0", "bob: use 2 -1 0",
                "bob: use 0 1 0", "alice: use 0 0 0"));
        run.has(PLACE, "alice places fok_teams:team_board: CONSUME");
        run.has("bob: use -1 -1 0", readout("bob", "This board belongs to Red Fox."));
        run.has("bob: use 1 0 0", readout("bob", "This board belongs to Red Fox."));
        // Cells 2 -1 0 and 0 1 0 sit just outside the 3x2 board, so using them passes to the plain
        // block.
        run.has("bob: use 2 -1 0", "bob uses the block: PASS");
        run.has("bob: use 0 1 0", "bob uses the block: PASS");
        run.has("alice: use 0 0 0", readout("alice", "This is your team's board: Red Fox"));
    }

    /** An unbound board is claimed by a right-click, shows standings that refresh, survives a restart, unbinds. */
    @Test
    void claimReadoutRefreshAndUnbind(@TempDir Path dir) throws Exception {
        // The board is placed before any team exists, so it starts unbound; op alice is given so
        // the script's admin steps run for her.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, script(new String[] {"join alice", "join bob",
                "join carol", "op alice"}, PLACE, "bob: use 0 0 0", "alice: /teams create Red Fox",
                "alice: use 0 0 0", "bob: use 0 0 0", "alice: /teams invite carol", "carol: /teams accept", "tick 20",
                "hurt bob 100 by alice", "tick 30", "hurt bob 100 by alice", "quit carol", "tick 20", "view", "save",
                "restart", "bob: use 1 0 0", "alice: /teams disband", "tick 20", "view", "bob: use 1 0 0"));
        String unclaimed = readout("bob", "This board is unclaimed. Join a team, then right-click it to claim it.");
        run.has("bob: use 0 0 0", unclaimed);
        run.has("alice: use 0 0 0", readout("alice", "This board now shows Red Fox."));
        // The second "bob: use 0 0 0" comes after alice claimed the board, so it now names the
        // owner.
        assertTrue(run.step("bob: use 0 0 0", 2).contains(readout("bob", "This board belongs to Red Fox.")));
        // The first view comes after carol quit, so the team of alice and carol shows one of two
        // online.
        List<String> standings = run.step("view");
        for (String line : List.of("\"⚑ Red Fox\" at 8,5 #FF55FFFF", "\"alice\" at 20,22 #FFFFD84A", "\"1\" at 98,22",
                "\"carol\" at 20,35 #FF7D8794", "\"1 kills, 0 deaths, K/D 1\"", "\"1/2 online\"")) {
            // Every standings line is drawn by the block entity at -1 -1 0, the board's lower west
            // cell.
            assertTrue(standings.stream().anyMatch(l -> l.contains("[TeamBoardBlockEntity at -1 -1 0] " + line)),
                    () -> line + " not in " + standings);
        }
        // Read after the restart, so the binding must have been saved.
        run.has("bob: use 1 0 0", readout("bob", "This board belongs to Red Fox."));
        // The second view, after the disband, shows the claim prompt instead of standings.
        List<String> unbound = run.step("view", 2);
        assertTrue(unbound.contains("  [TeamBoardBlockEntity at -1 -1 0] \"Right-click to claim for your team\""
                + " at -14,58 #FF7D8794"), unbound::toString);
        // Once the team is gone, bob's second use gets the unclaimed message again.
        assertTrue(run.step("bob: use 1 0 0", 2).contains(unclaimed));
    }

    /** Breaking one cell clears all six; the renderer drew the claim prompt before and nothing after. */
    @Test
    void breakingOneCellRemovesWholeBoard(@TempDir Path dir) throws Exception {
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, script(new String[] {"join alice"}, PLACE, "view",
                "alice: break 1 0 0", "view", "alice: use -1 -1 0", "alice: use 0 0 0"));
        // Before any team exists, the first view draws the board's title.
        run.has("view", "  [TeamBoardBlockEntity at -1 -1 0] \"Team Board\" at 58,44 #FFE6E9EE");
        run.has("alice: break 1 0 0", "alice breaks the block");
        // After one cell is broken, no line from the board's block entity is left in the second
        // view.
        assertTrue(run.step("view", 2).stream().noneMatch(l -> l.contains("TeamBoardBlockEntity")), run::toString);
        run.has("alice: use -1 -1 0", "alice uses the block: PASS");
        run.has("alice: use 0 0 0", "alice uses the block: PASS");
    }

    /**
     * Placement tries the clicked cell at each board position (bottom middle first) and takes the first fit: a
     * shorter trench shifts the board, a two-cell one refuses it, the build height pushes it down; breaking one board
     * leaves its neighbour of the same block standing.
     */
    @Test
    void placementShiftsRefusesAndBreaksOnlyItsOwnCells(@TempDir Path dir) throws Exception {
        // First a two-cell trench at z 5 refuses the board, and widening it to x 0..2 lets the
        // same click fit. Next a click at y 319 lands the board on 318..319. Last a second board
        // is placed in a new trench at x 3..5, and cell 2 0 5 of the first board is broken.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, "join alice", "alice: /teams create Red Fox",
                "alice: break 0 -1 5", "alice: break 1 -1 5", "alice: place fok_teams:team_board 0 -1 4 south",
                "alice: break 2 -1 5", "alice: place fok_teams:team_board 0 -1 4 south", "alice: use -1 -1 5",
                "alice: use 2 0 5", "tp alice 4 317 1", "alice: place fok_teams:team_board 4 319 4 south",
                "alice: use 4 318 4", "alice: use 4 319 4", "tp alice 3 0 2", "alice: break 3 -1 5", "alice: break 4 -1 5", "alice: break 5 -1 5",
                "alice: place fok_teams:team_board 4 -1 4 south", "alice: use 5 0 5", "alice: break 2 0 5",
                "alice: use 1 -1 5", "alice: use 3 -1 5");
        run.has("alice: place fok_teams:team_board 0 -1 4 south", "alice places fok_teams:team_board: FAIL");
        // The second identical place line is the one after the trench was widened.
        assertTrue(run.step("alice: place fok_teams:team_board 0 -1 4 south", 2).contains(
                "alice places fok_teams:team_board: CONSUME"), run::toString);
        String ours = readout("alice", "This is your team's board: Red Fox");
        // x -1 is outside the board, which shifted right to x 0..2 so the clicked cell became its
        // bottom left.
        run.has("alice: use -1 -1 5", "alice uses the block: PASS");
        run.has("alice: use 2 0 5", ours);
        run.has("alice: place fok_teams:team_board 4 319 4 south", "alice places fok_teams:team_board: CONSUME");
        // Both 318 and 319 belong to the board, so it was pushed down one row from the build
        // height.
        run.has("alice: use 4 318 4", ours);
        run.has("alice: use 4 319 4", ours);
        run.has("alice: use 5 0 5", ours);
        // Breaking 2 0 5 removed the whole first board, so 1 -1 5 passes, while 3 -1 5 still
        // belongs to the second board.
        run.has("alice: use 1 -1 5", "alice uses the block: PASS");
        run.has("alice: use 3 -1 5", ours);
    }
}
