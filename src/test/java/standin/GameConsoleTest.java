/*
 * Plays one console script and checks what each step printed. Alice and bob join and alice is made
 * operator. Alice founds Night Watch and invites bob, who accepts, and the team then shows two of
 * eight members with alice as leader. After save and restart, a TeamPositionsPacket for the team
 * shows up in the restart output, and the list command still finds the team with both members. The
 * team data therefore has to outlive the server stop.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game console plays the README script: a team is made, joined, saved, and still there after a restart. */
class GameConsoleTest {

    @Test
    void teamSurvivesRestart(@TempDir Path dir) throws Exception {
        // Steps run in the given order with dir passed as the run's folder. A step starting with a
        // player name and a colon is typed by that player, and its replies show up as "[chat
        // name]" lines; the other steps are console commands.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, "join alice", "join bob", "op alice",
                "alice: /teams create Night Watch", "alice: /teams invite bob", "bob: /teams accept",
                "alice: /teams info", "save", "restart", "alice: /teams list");

        run.has("join alice", "alice joined (local client)");
        run.has("join bob", "bob joined");
        run.has("alice: /teams create Night Watch", "[chat alice] Team Night Watch created. You are its leader.");
        run.has("alice: /teams invite bob", "[chat alice] Invited bob to Night Watch.",
                "[chat bob] alice invited you to join Night Watch.");
        run.hasPart("alice: /teams invite bob", "(click \"[Accept]\": /teams accept)");
        run.has("bob: /teams accept", "[chat bob] You joined Night Watch.", "[chat alice] bob joined the team.");
        run.has("alice: /teams info", "[chat alice] Night Watch (2/8 members)");
        run.hasPart("alice: /teams info", "[chat alice] - alice (leader)");
        run.hasPart("alice: /teams info", "[chat alice] - bob");
        run.has("save", "saved");
        // Both players are back after the restart without a new join step, so alice can type the
        // final list command.
        run.has("restart", "server stopped", "server started", "alice joined (local client)", "bob joined");
        run.hasPart("restart", "TeamPositionsPacket[teamName=Night Watch,");
        run.has("alice: /teams list", "[chat alice] Teams (1):", "[chat alice] Night Watch - 2 members, led by alice");
        // The transcript's last line is the stop message, so the run ends with the server shut
        // down after the final scripted step.
        assertEquals("server stopped", run.lines.get(run.lines.size() - 1));
    }
}
