/*
 * Scripted console runs check the downed state end to end: a lethal hit downs a player instead of
 * killing, the bleed-out timer and self-revive roll, a teammate's revive, what a downed player may
 * still do, the downed screen and HUD, relogging, and who receives the downed list. Each test
 * builds a script of console lines, often prefixed with the TEAM lines through script, and plays
 * it with ConsoleTranscript.play in a fresh temporary directory. It then checks the output of
 * particular steps with has, hasPart and step, or of the whole run with printed. Two runs pass a
 * per-line hook that rewrites config mid-run or inspects live client and server objects at a
 * marker line.
 */
package com.welvatra.teams.knockdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleTranscript;

/** Through the game console: knockdown, revive, bleed-out, the downed player's limits, screen, HUD. */
class KnockdownConsoleTest {

    /** bob leads Night Watch with carol; alice is on no team. */
    private static final List<String> TEAM = List.of("op bob", "bob: /teams create Night Watch",
            "bob: /teams invite carol", "carol: /teams accept");

    /** Writes the server config lines (key = value) into the run's world before or during a run. */
    static void config(Path dir, String... lines) {
        // Reads the existing file, or starts from empty text, applies each line in turn and writes
        // once, so one call can set several keys and a later call overrides an earlier value for
        // the same key.
        try {
            Path file = dir.resolve("world/serverconfig/fok_teams-server.toml");
            // Creating the folders first lets the first call on a fresh temporary directory
            // succeed before any world exists there.
            Files.createDirectories(file.getParent());
            String text = Files.exists(file) ? Files.readString(file) : "";
            for (String line : lines) {
                // The key is the text before the first space; any existing "key = ..." line is
                // blanked and the new line is appended. Example: text "selfReviveChanceMin = 1.0"
                // and line "selfReviveChanceMin = 0.0" leave an empty line and end with the new
                // value. The key goes into the pattern unescaped, so keys must be plain words.
                text = text.replaceAll("(?m)^" + line.split(" ")[0] + " = .*$", "") + "\n" + line + "\n";
            }
            Files.writeString(file, text);
        } catch (IOException e) {
            // Rethrowing unchecked keeps the method free of a throws clause, so the per-line hooks
            // can call it directly.
            throw new UncheckedIOException(e);
        }
    }

    static String[] script(List<String> first, String... more) {
        // Copies first before appending, so a shared list such as TEAM is never changed; nesting
        // yields the joins, then TEAM, then the test's own lines, in that order.
        List<String> all = new ArrayList<>(first);
        all.addAll(Arrays.asList(more));
        return all.toArray(String[]::new);
    }

    static void printed(ConsoleTranscript run, String... lines) {
        for (String line : lines) {
            // Searches the whole transcript rather than one step, for lines whose step is not
            // fixed, such as the end of a revive inside a loop of clicks and ticks; the failure
            // message is built only on failure.
            assertTrue(run.lines.contains(line), () -> "never printed \"" + line + "\" in\n" + run);
        }
    }

    private static ServerPlayer online(String name) {
        // Usable only while the server runs, which is why it is called from inside a line hook.
        return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11255_(name);
    }

    /** 60/45/30 s by knock count, the roll at zero (chance max below min: min), reset by death. */
    @Test
    void lethalHitKnocksDownAndTimerRunsOut(@TempDir Path dir) throws Exception {
        // Min is above max, and the test's rule makes the roll use min then, so the first two
        // bleed-outs succeed at 100%.
        config(dir, "selfReviveChanceMin = 1.0", "selfReviveChanceMax = 0.5");
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, line -> {
            // Fires when the console reaches the reload line, so the zero chances are in the file
            // before the reload applies them to the third knockdown.
            if (line.equals("reload")) {
                config(dir, "selfReviveChanceMin = 0.0", "selfReviveChanceMax = 0.0");
            }
        }, script(List.of("join alice", "join bob", "join carol"), script(TEAM, "hurt bob 100 by alice",
                "tick 1199", "tick 1", "tick 20", "hurt bob 100 by alice", "tick 900", "tick 21",
                "hurt bob 100 by alice", "reload", "tick 600", "quit bob", "join bob", "hurt bob 100 by alice",
                "op carol", "carol: /gamemode creative", "hurt carol 100 by alice", "hurt carol 100 void",
                "hurt alice 100 kill")));

        run.has("hurt bob 100 by alice", "bob hurt, health 20.0 -> 10.0",
                "[chat bob] You are down! A teammate can revive you. You bleed out in 60 seconds.",
                "[chat carol] bob is down! Hold right-click on them to revive them.");
        // 1199 ticks are one short of 60 s (1200 ticks), so no chat appears yet; the next single
        // tick ends the timer and triggers the roll.
        assertFalse(run.step("tick 1199").stream().anyMatch(l -> l.startsWith("[chat")), run::toString);
        run.has("tick 1", "[chat bob] You got back on your feet (100% chance).");
        // The second hurt with the same text; its first output line is the chat to bob, now given
        // 45 s for his second knockdown.
        assertEquals("[chat bob] You are down! A teammate can revive you. You bleed out in 45 seconds.",
                run.step("hurt bob 100 by alice", 2).get(0));
        // 45 s is 900 ticks, so the timer ends exactly within this step.
        run.has("tick 900", "[chat bob] You got back on your feet (100% chance).");
        assertEquals("[chat bob] You are down! A teammate can revive you. You bleed out in 30 seconds.",
                run.step("hurt bob 100 by alice", 3).get(0));
        // 30 s is 600 ticks; with the chance now 0 the roll fails, bob dies, and alice, who dealt
        // the downing hit, gets the kill.
        run.has("tick 600", "[chat bob] You could not get up (0% chance) and bled out.",
                "[chat alice] You killed bob. Your kills: 1", "[console] bob bled out");
        // Dead and back: the count starts again.
        assertEquals("[chat bob] You are down! A teammate can revive you. You bleed out in 60 seconds.",
                run.step("hurt bob 100 by alice", 4).get(0));
        // Creative: no harm from a player, and the void kills outright, as /kill does for anyone.
        run.has("hurt carol 100 by alice", "carol not hurt, health 20.0 -> 20.0");
        // In creative the attack from alice is ignored, yet void damage still takes carol to 0
        // with no knockdown.
        run.has("hurt carol 100 void", "[console] carol fell out of the world", "carol hurt, health 20.0 -> 0.0");
        run.has("hurt alice 100 kill", "[console] alice was killed", "alice hurt, health 20.0 -> 0.0");
        // Neither the void death nor the kill command may put a player into the downed state.
        assertFalse(run.toString().contains("[chat carol] You are down!")
                || run.toString().contains("[chat alice] You are down!"), run::toString);
    }

    /** Not a teammate, out of range, busy, the reviver's HUD, the revive, and a revive broken by walking off. */
    @Test
    void teammateRevivesByHolding(@TempDir Path dir) throws Exception {
        // TEAM makes bob the leader with carol, and dave is invited and accepts, so alice is the
        // only outsider.
        List<String> lines = new ArrayList<>(List.of("join carol", "join alice", "join bob", "join dave"));
        lines.addAll(TEAM);
        // dave tries first from 5 blocks away, which starts nothing, then from 1 block after carol
        // has started, which meets the busy message.
        lines.addAll(List.of("bob: /teams invite dave", "dave: /teams accept", "hurt bob 100 by alice",
                "alice: click bob", "tp dave 5 0 0", "dave: click bob", "tp dave 1 0 0", "carol: click bob",
                "dave: click bob", "tick 4", "hud"));
        // Clicking every 8 ticks keeps the hold going; with the earlier tick 4 this adds up to 100
        // ticks, the reviveTicks value seen in the downed-list packet.
        for (int i = 0; i < 12; i++) {
            lines.addAll(List.of("carol: click bob", "tick 8"));
        }
        // After the revive, bob is downed again so that moving carol 20 blocks off can break a
        // revive in progress.
        lines.addAll(List.of("heal bob 0", "tick 20", "hurt bob 100 by alice", "carol: click bob",
                "tp carol 20 0 0", "tick 11"));
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, lines.toArray(String[]::new));

        run.has("alice: click bob", "[action bar alice] You can only revive your teammates.");
        // From 5 blocks away the click succeeds but prints nothing else, so no revive starts.
        assertEquals(List.of("dave clicks bob: SUCCESS"), run.step("dave: click bob"));
        run.has("carol: click bob", "[action bar carol] Reviving bob... keep holding.",
                "[chat bob] carol is reviving you.", "carol clicks bob: SUCCESS, on the client SUCCESS");
        // dave's second click, from close by, is refused because carol already holds the revive.
        assertTrue(run.step("dave: click bob", 2).contains("[action bar dave] Someone else is already reviving bob."),
                run::toString);
        run.hasPart("hud", "\"Reviving bob\"");
        printed(run, "[chat bob] carol revived you.", "[chat carol] You revived bob.");
        // heal 0 only reads health: the revived player is back at 6.0.
        run.has("heal bob 0", "bob health 6.0 -> 6.0");
        run.has("tick 11", "[chat carol] You stopped reviving bob.");
    }

    /** The local client holds back its keys and crawls; the server refuses a remote downed player. */
    @Test
    void downedPlayerCannotAct(@TempDir Path dir) throws Exception {
        // The hook runs at the "# client" marker, after bob and alice are downed and one tick has
        // passed.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, line -> {
            if (line.equals("# client")) {
                Minecraft mc = Minecraft.m_91087_();
                // Two keys are held through one client tick, so the checks see how the downed
                // player responds to held input.
                mc.holdKey(340, true);
                mc.holdKey(32, true);
                mc.tick();
                assertFalse(mc.f_91074_.m_6144_() || mc.f_91074_.f_108618_.f_108572_, "sneaks or jumps");
                // The forced pose is checked on the local player here and on the server's bob
                // below, which are separate objects.
                assertEquals(Pose.SWIMMING, mc.f_91074_.getForcedPose());
                ServerPlayer bob = online("bob");
                assertFalse(bob.m_6144_() || bob.m_20142_(), "server bob sneaks or sprints");
                assertEquals(Pose.SWIMMING, bob.getForcedPose());
                // The server-side attribute value while down, compared within 1e-6 because it is a
                // double.
                assertEquals(0.025, bob.m_21133_(Attributes.f_22279_), 1e-6);
                // Releasing the keys keeps them from staying held for the script lines that
                // follow.
                mc.holdKey(340, false);
                mc.holdKey(32, false);
            }
        }, "join bob", "join alice", "join carol", "hurt bob 100 by carol", "hurt alice 100 by carol", "tick",
                "# client", "bob: sneak on", "bob: place fok_teams:recruitment_board 0 0 2 up", "bob: break 0 -1 2",
                "bob: click carol", "alice: place fok_teams:recruitment_board 0 0 2 up", "alice: break 0 -1 2",
                "alice: attack carol", "alice: click carol", "heal alice 5");

        // bob's lines are stopped on the local client, as the "held back" lines show; alice's
        // actions reach the server and are refused there. "bob stands" shows the sneak did not
        // take.
        run.has("bob: sneak on", "bob stands");
        run.has("bob: place fok_teams:recruitment_board 0 0 2 up", "the client held back the use key");
        run.has("bob: break 0 -1 2", "the client held back the attack key");
        run.has("bob: click carol", "the client held back the use key");
        run.has("alice: place fok_teams:recruitment_board 0 0 2 up", "refused: FAIL");
        run.has("alice: break 0 -1 2", "refused");
        // A downed attacker deals no damage: carol stays at 20.0.
        run.has("alice: attack carol", "alice attacks carol, health 20.0 -> 20.0");
        run.has("alice: click carol", "alice clicks carol: FAIL");
        // Healing a downed player does nothing: alice keeps the 10.0 left by the lethal hit.
        run.has("heal alice 5", "alice health 10.0 -> 10.0");
    }

    /** The screen opens on its own, shows the timer, G reopens it, Give up takes two clicks. */
    @Test
    void downedScreenHudAndGiveUp(@TempDir Path dir) throws Exception {
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, "join bob", "join alice",
                "hurt bob 100 by alice", "tick", "screen", "press Wait", "hud", "key G", "tick", "screen",
                "press Give Up", "press Really give up?", "tick", "hud");

        // The first screen step comes after one tick with no key pressed, so the downed screen
        // opened on its own.
        run.has("screen", "screen DownedScreen \"You Are Down\"", "  \"Bleeding out in 60 seconds\" at 135,86 #FFE0E0E0",
                "  [Give Up] at 105,154 (button)", "  [Wait] at 219,154 (button)");
        for (String text : List.of("\"YOU ARE DOWN\"", "\"Bleeding out in 60s\"", "\"Press G for options\"")) {
            run.hasPart("hud", text);
        }
        // Wait closed the screen; the second screen step, after G and a tick, finds it open again.
        assertTrue(run.step("screen", 2).contains("screen DownedScreen \"You Are Down\""), run::toString);
        // The first Give Up press only arms the button, which the next line then presses as
        // "Really give up?", so nothing reaches the server yet.
        assertEquals(List.of("pressed [Give Up]"), run.step("press Give Up"));
        // The second press sends GiveUpPacket, and the server ends bob's downed state as a
        // bleed-out with the kill going to alice.
        run.has("press Really give up?", "[net] <- bob: #4 GiveUpPacket[]",
                "[chat alice] You killed bob. Your kills: 1", "[console] bob bled out");
        // The last HUD, taken after the death, no longer shows the downed text.
        assertFalse(String.join("\n", run.step("hud", 2)).contains("DOWN"), run::toString);
    }

    /** Logging out keeps the timer where it was, at least 10 s. */
    @Test
    void downedStateSurvivesRelog(@TempDir Path dir) throws Exception {
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, "join alice", "join bob",
                "hurt bob 100 by alice", "tick 200", "quit bob", "join bob", "tick 900", "quit bob", "join bob");

        // Second join: 1200 - 200 = 1000 ticks left. Third join: 1000 - 900 would leave 100, below
        // the 10 s floor, so the timer is raised to 200 ticks.
        for (int nth = 2; nth <= 3; nth++) {
            String back = String.join("\n", run.step("join bob", nth));
            assertTrue(back.contains("[chat bob] You are still down. Your bleed-out timer continues.")
                    && back.contains(nth == 2 ? "ticksLeft=1000, totalTicks=1200" : "ticksLeft=200, totalTicks=1200"),
                    back);
        }
    }

    /** The downed list reaches teammates anywhere, others only within view distance (10 chunks). */
    @Test
    void downedListIsPrivate(@TempDir Path dir) throws Exception {
        // carol, a teammate, waits 1000 blocks away; eve, on no team, starts 150 blocks away,
        // inside 10 chunks (160 blocks), then moves to 170, just outside.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, script(List.of("join alice", "join bob",
                "join carol", "join eve"), script(TEAM, "tp carol 1000 0 0", "tp eve 150 0 0",
                "hurt bob 100 by alice", "tp eve 170 0 0", "tick 4")));

        // At the knockdown eve is within view distance, so she gets bob's entry.
        run.hasPart("hurt bob 100 by alice", "[net] -> eve: #3 DownedStatePacket[entries=[Entry[");
        // Distance does not matter for a teammate: carol gets the entry within the next 4 ticks.
        run.hasPart("tick 4", "[net] -> carol: #3 DownedStatePacket[entries=[Entry[");
        // Once eve is 170 blocks away, the next send to her carries an empty list.
        run.has("tick 4", "[net] -> eve: #3 DownedStatePacket[entries=[], reviveTicks=100]");
    }
}
