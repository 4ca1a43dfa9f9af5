/*
 * Plays console scripts with alice as the local client and checks what her view draws. The checks
 * cover team name lines for teammates and others, the ServerRulesPacket that switches those lines,
 * the long range boost for teammate tags, and the outline and silhouette buffers for hidden or far
 * teammates and recruits. setRule edits the server config file before a start or reload, and drawn
 * checks lines present or absent.
 */
package com.welvatra.teams.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleTranscript;

/** Name tags and the teammate outline, drawn by the local client (alice) through the console's view. */
class TeamPresentationTest {

    /**
     * alice and bob share Night Watch, carol leads Strangers, and alice stands at the origin as
     * the viewer.
     */
    private static final String[] TEAMS = {"join alice", "join bob", "join carol", "op alice",
            "alice: /teams create Night Watch", "alice: /teams invite bob", "bob: /teams accept",
            "carol: /teams create Strangers", "tp alice 0 0 0"};
    /**
     * Exact view lines, compared whole when expected and by substring when not.
     */
    private static final String BOB_LINE = "  [bob] \"⚑ Night Watch\" at -39,0 #FFFFFFFF";
    private static final String CAROL_LINE = "  [carol] \"⚑ Strangers\" at -33,0 #FFFFFFFF";
    private static final String CAROL_NAME = "  [carol] \"carol\" at -15,0 #FFFFFFFF";
    /**
     * The prefix of any text drawn for carol, used to prove nothing at all is drawn for her.
     */
    private static final String ANY_CAROL = "[carol] \"";

    private static String[] script(String... more) {
        String[] all = new String[TEAMS.length + more.length];
        System.arraycopy(TEAMS, 0, all, 0, TEAMS.length);
        System.arraycopy(more, 0, all, TEAMS.length, more.length);
        return all;
    }

    /**
     * Creates the file when missing, deletes any existing teamLineForEveryone line (the (?m) flag
     * lets ^ and $ match each line), then appends the new value. For example
     * "a\nteamLineForEveryone = true\n" becomes "a\n\n\nteamLineForEveryone = false\n".
     */
    private static void setRule(Path dir, boolean teamLineForEveryone) {
        try {
            Path file = dir.resolve("world/serverconfig/fok_teams-server.toml");
            Files.createDirectories(file.getParent());
            String text = Files.exists(file) ? Files.readString(file) : "";
            Files.writeString(file, text.replaceAll("(?m)^teamLineForEveryone = .*$", "")
                    + "\nteamLineForEveryone = " + teamLineForEveryone + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void drawn(List<String> view, boolean expected, String... lines) {
        for (String line : lines) {
            // Present lines must match a view line exactly, while absent ones fail on any line
            // containing them, so negative checks are broader.
            boolean found = expected ? view.contains(line) : view.stream().anyMatch(l -> l.contains(line));
            assertTrue(found == expected, () -> (expected ? "missing " : "unexpected ") + line
                    + " in\n" + String.join("\n", view));
        }
    }

    @Test
    void teamLineFollowsServerRuleAndBoostsFarTeammate(@TempDir Path dir) throws Exception {
        // The callback rewrites the rule to false when the script reaches "reload"; the tick after
        // it shows the packet going out.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, line -> {
            if (line.equals("reload")) {
                setRule(dir, false);
            }
        }, script("tp bob 3 0 0", "tp carol 0 0 4", "tick", "view", "reload", "tick", "view",
                "tp bob 100 0 0", "tick", "view"));

        // With the default rule the first view shows carol's team line to alice, though she is no
        // teammate.
        drawn(run.step("view"), true, BOB_LINE, CAROL_LINE, CAROL_NAME);
        drawn(run.step("tick", 2), true, "[net] -> alice (local client): #5 ServerRulesPacket[teamLineForEveryone=false]",
                "[net] -> bob: #5 ServerRulesPacket[teamLineForEveryone=false]",
                "[net] -> carol: #5 ServerRulesPacket[teamLineForEveryone=false]");
        // After the rule turns false, the teammate's line and carol's name remain, but carol's
        // team line is gone.
        drawn(run.step("view", 2), true, BOB_LINE, CAROL_NAME);
        drawn(run.step("view", 2), false, "⚑ Strangers");
        // 100 blocks: past the vanilla 64, the teammate's boosted tag still shows, with its health bar.
        drawn(run.step("view", 3), true, BOB_LINE, "  [bob] \"bob\" at -9,0 #FFFFFFFF",
                "  buffer fok_teams_fill_see_through for bob", "  buffer fok_teams_fill for bob");
    }

    /** The rule arrives on login; the boost ignores the vanilla 64 (32 sneaking) limit up to its own range. */
    @Test
    void ruleOnLoginAndBoostRange(@TempDir Path dir) throws Exception {
        // Written before the play, so the server starts with the rule false and sends it at each
        // login.
        setRule(dir, false);
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, script("tp bob 3 0 0", "tp carol 0 0 4",
                "tick", "view", "tp bob 100 0 0", "tp carol 100 0 5", "tick", "view", "bob: sneak on",
                "carol: sneak on", "tp bob 40 0 0", "tp carol 40 0 5", "tick", "view", "tp bob 300 0 0", "tick",
                "view"));

        run.hasPart("join carol", "[net] -> carol: #5 ServerRulesPacket[teamLineForEveryone=false]");
        drawn(run.step("view"), true, BOB_LINE, CAROL_NAME);
        drawn(run.step("view"), false, "⚑ Strangers");
        // At 100 blocks bob's tag is still drawn while carol, equally far, draws nothing.
        drawn(run.step("view", 2), true, BOB_LINE);
        drawn(run.step("view", 2), false, ANY_CAROL);
        // Sneaking at 40 blocks, past the vanilla sneaking limit, bob still shows and carol does
        // not.
        drawn(run.step("view", 3), true, BOB_LINE);
        drawn(run.step("view", 3), false, ANY_CAROL);
        // At 300 blocks even the teammate boost no longer reaches bob.
        drawn(run.step("view", 4), false, "[bob] \"");
    }

    @Test
    void hiddenTeammateAndRecruitAreOutlined(@TempDir Path dir) throws Exception {
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, script("credits alice 1000",
                "alice: place fok_teams:recruitment_board 2 0 2 up", "alice: use 2 0 2", "clickat 245 85",
                "press Hire (₭150)", "tp alice 0 0 0", "tp bob 3 0 0", "tp carol 0 0 4", "tick", "view",
                "tp alice 0 -10 0", "tick", "view", "tp alice 0 0 0", "tp bob 60 0 0", "tick", "view"));

        // The recruit's name is cut from the chat line between "Hired " and " for ", so the view
        // lines can name it.
        String hired = run.step("press Hire (₭150)").stream().filter(l -> l.contains(" Hired ")).findFirst()
                .orElseThrow();
        String recruit = hired.substring("[chat alice] Hired ".length(), hired.indexOf(" for "));
        List<String> seen = run.step("view");
        // In the first view everyone stands in plain sight: the recruit is drawn normally and
        // nothing mentions an outline.
        drawn(seen, true, "  buffer entity_cutout_no_cull for " + recruit);
        assertFalse(String.join("\n", seen).contains("outline"), String.join("\n", seen));
        // Under ground: stone between alice's eye and both of them; carol is no teammate.
        drawn(run.step("view", 2), true, "  buffer fok_teams_outline_mask for bob",
                "  buffer fok_teams_outline_mask for " + recruit,
                "  draw fok_teams:teammate_outline 4 vertices into framebuffer 1");
        drawn(run.step("view", 2), false, "  buffer fok_teams_outline_mask for carol");
        // Past teammateSolidFrom (48): a silhouette, in plain sight no outline.
        drawn(run.step("view", 3), true, "  buffer fok_teams_silhouette for bob");
        drawn(run.step("view", 3), false, "  buffer fok_teams_outline_mask for bob",
                "  buffer fok_teams_silhouette for carol");
    }

    /** Hidden means every sampled height is behind blocks: a head above the ground edge keeps it seen. */
    @Test
    void outlineOnlyWhenAllSamplesBlocked(@TempDir Path dir) throws Exception {
        // bob's height is moved from -1.5 to -1.8, and then carol is placed at -1.8 to check that
        // a hidden non-teammate stays unmarked.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, script("tp bob 5 -1.5 0", "tick", "view",
                "tp bob 5 -1.8 0", "tick", "view", "tp carol 5 -1.8 1", "tick", "view"));

        // At -1.5 part of bob is still above the ground edge, so he gets no outline; at -1.8 all
        // samples are blocked.
        drawn(run.step("view"), false, "  buffer fok_teams_outline_mask for bob");
        drawn(run.step("view", 2), true, "  buffer fok_teams_outline_mask for bob");
        drawn(run.step("view", 3), false, "  buffer fok_teams_outline_mask for carol");
    }
}
