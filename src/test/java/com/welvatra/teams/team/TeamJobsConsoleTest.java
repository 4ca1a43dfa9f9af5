/*
 * Plays scripted console sessions for every player-facing team job and checks the chat, console
 * and packet lines each input prints. Most tests share a preamble in which alice, an op, founds
 * Night Watch and bob accepts her invite; the local play prepends it to each test's own lines.
 * When the same input appears more than once, the nth echo is read.
 */
package com.welvatra.teams.team;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleTranscript;

/** Team jobs played through the game console, each with two or more players. */
class TeamJobsConsoleTest {

    /**
     * Alice is opped before she invites, because a non-op's invite command is rejected by the
     * parser. The team name contains a space.
     */
    private static final String[] TEAM_OF_TWO = {"join alice", "join bob", "op alice", "alice: /teams create Night Watch",
            "alice: /teams invite bob", "bob: /teams accept"};

    private static ConsoleTranscript play(Path dir, String... lines) throws Exception {
        // The preamble is copied first and the test's lines after it, so every test starts with
        // alice leading Night Watch and bob as a member.
        String[] script = new String[TEAM_OF_TWO.length + lines.length];
        System.arraycopy(TEAM_OF_TWO, 0, script, 0, TEAM_OF_TWO.length);
        System.arraycopy(lines, 0, script, TEAM_OF_TWO.length, lines.length);
        return ConsoleTranscript.play(dir, false, script);
    }

    /** A one-letter name is refused, the name is normalised and unique ignoring case. */
    @Test
    void createNormalisesAndRefusesBadNames(@TempDir Path dir) throws Exception {
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, "join alice", "join bob", "alice: /teams create A",
                "alice: /teams create   Red    Fox ", "bob: /teams create RED FOX", "alice: /teams create Other");
        run.has("alice: /teams create A", "[chat alice] Invalid name or color. Team names are 2 to 24 letters, digits,"
                + " spaces, _ ' or -.");
        // The step is looked up without the trailing space of the script line, so the console's
        // echo drops it.
        run.has("alice: /teams create   Red    Fox", "[chat alice] Team Red Fox created. You are its leader.");
        // Alice's is the first team, so it gets AQUA, the colour TeamRulesTest also sees on a
        // first team.
        run.hasPart("alice: /teams create   Red    Fox", "TeamPositionsPacket[teamName=Red Fox, color=AQUA");
        run.has("bob: /teams create RED FOX", "[chat bob] A team with that name already exists.");
        run.has("alice: /teams create Other", "[chat alice] You are already on a team.");
    }

    /** Invite refused to a non-op, then by an op with buttons; decline, accept, and a lapse after the timeout. */
    @Test
    void inviteAcceptDeclineAndLapse(@TempDir Path dir) throws Exception {
        // The config is written before play, so the server reads the 5-second invite timeout when
        // it starts.
        Files.createDirectories(dir.resolve("world/serverconfig"));
        Files.writeString(dir.resolve("world/serverconfig/fok_teams-server.toml"), "inviteTimeoutSeconds = 5\n");
        // Alice's second invite to carol is still pending 3 s later, so her third invite is
        // refused. Another 3 s on, 6 s in all, the invite has lapsed and carol's accept finds
        // nothing.
        ConsoleTranscript run = play(dir, "join carol", "bob: /teams invite carol", "alice: /teams invite carol",
                "carol: /teams decline", "alice: /teams invite carol", "tick 3s", "alice: /teams invite carol", "tick 3s",
                "carol: /teams accept");
        // Bob is not an op, so the command parser rejects invite before any team rule replies.
        run.has("bob: /teams invite carol", "[chat bob] Incorrect argument for command",
                "[chat bob] teams invite carol<--[HERE]");
        run.has("alice: /teams invite bob", "[chat alice] Invited bob to Night Watch.",
                "[chat bob] alice invited you to join Night Watch.");
        run.hasPart("alice: /teams invite bob", "(click \"[Decline]\": /teams decline)");
        run.has("bob: /teams accept", "[chat bob] You joined Night Watch.", "[chat alice] bob joined the team.");
        run.has("carol: /teams decline", "[chat carol] You declined the invite to Night Watch.",
                "[chat alice] carol declined your invite.");
        assertTrue(run.step("alice: /teams invite carol", 3).contains(
                "[chat alice] That player already has an invite from your team."), run::toString);
        run.has("carol: /teams accept", "[chat carol] You have no pending team invite.");
    }

    /** Kick of a non-member refused, an offline member kicked by name, transfer, leave with succession, disband. */
    @Test
    void kickTransferLeaveDisband(@TempDir Path dir) throws Exception {
        // Carol joins and alice hands her the lead, so alice's kick of bob is refused. When carol
        // leaves, the lead returns to alice, the oldest remaining member. Bob then quits and is
        // kicked while offline under the name Bob, with a capital letter.
        ConsoleTranscript run = play(dir, "join carol", "alice: /teams invite carol", "carol: /teams accept",
                "alice: /teams kick dave", "alice: /teams transfer carol", "alice: /teams kick bob",
                "carol: /teams leave", "quit bob", "alice: /teams kick Bob", "alice: /teams info",
                "alice: /teams disband", "alice: /teams list");
        run.has("alice: /teams kick dave", "[chat alice] That player is not on your team.");
        // Every member is told of the transfer, including bob, who took no part in it.
        run.has("alice: /teams transfer carol", "[chat bob] carol is now the team leader.");
        run.has("alice: /teams kick bob", "[chat alice] Only the team leader can do that.");
        run.has("carol: /teams leave", "[chat carol] You left Night Watch.", "[chat bob] carol left the team.",
                "[chat bob] alice is now the team leader.");
        run.has("alice: /teams kick Bob", "[chat alice] bob was removed from the team.");
        // Only alice remains, against the cap of 8 that the info line shows.
        run.has("alice: /teams info", "[chat alice] Night Watch (1/8 members)");
        run.has("alice: /teams disband", "[chat alice] Night Watch was disbanded by its leader.");
        run.has("alice: /teams list", "[chat alice] Teams (0):");
    }

    /** Rename and colour by the leader only, members told, the roster packet follows. */
    @Test
    void renameAndColor(@TempDir Path dir) throws Exception {
        ConsoleTranscript run = play(dir, "bob: /teams rename Day Watch", "alice: /teams rename Day Watch",
                "alice: /teams color red", "alice: /teams color pink");
        run.has("bob: /teams rename Day Watch", "[chat bob] Only the team leader can do that.");
        run.has("alice: /teams rename Day Watch", "[chat bob] Your team is now called Day Watch.");
        // The roster packet sent to bob already carries the new name.
        run.hasPart("alice: /teams rename Day Watch", "-> bob: #2 TeamPositionsPacket[teamName=Day Watch,");
        run.has("alice: /teams color red", "[chat bob] Team color changed: Day Watch");
        run.hasPart("alice: /teams color red", "TeamPositionsPacket[teamName=Day Watch, color=RED,");
        run.has("alice: /teams color pink", "[chat alice] Unknown color 'pink'");
    }

    /** Info with leader mark, positions and offline members (also bare /teams), list of every team. */
    @Test
    void infoAndList(@TempDir Path dir) throws Exception {
        // Carol's team, Owls, makes two teams for the list, and bob quits so the info shows him
        // offline.
        ConsoleTranscript run = play(dir, "join carol", "carol: /teams create Owls", "tp alice 4 0 5", "quit bob",
                "alice: /teams", "carol: /teams list");
        // Bare /teams prints the same block as info, and the position is the one set by the tp
        // line.
        run.has("alice: /teams", "[chat alice] Night Watch (2/8 members)",
                "[chat alice] - alice (leader) at 4, 0, 5 in overworld", "[chat alice] - bob offline");
        run.has("carol: /teams list", "[chat carol] Teams (2):", "[chat carol] Night Watch - 2 members, led by alice",
                "[chat carol] Owls - 1 members, led by carol");
    }

    /** Every admin subcommand from the console, /fokteam the same tree, refused to a non-op. */
    @Test
    void adminFromConsole(@TempDir Path dir) throws Exception {
        // Carol is not an op. The console then renames Night Watch with its two-word name quoted,
        // removes bob twice and disbands Owls. It finally forgets alice, which leaves Grey Wolf
        // empty, so the last list shows no teams.
        ConsoleTranscript run = play(dir, "join carol", "carol: /teams create Owls", "carol: /fokteam admin disband Owls",
                "console: /teams admin rename \"Night Watch\" Grey Wolf", "console: /teams admin remove bob",
                "console: /teams admin remove bob", "console: /fokteam admin disband Owls",
                "console: /teams admin forget alice", "console: /teams admin forget zed", "console: /fokteam list");
        run.has("carol: /fokteam admin disband Owls", "[chat carol] Incorrect argument for command");
        // Alice is an op from the preamble, so she also receives the admin feedback, in brackets.
        run.has("console: /teams admin rename \"Night Watch\" Grey Wolf", "[console] Renamed Night Watch to Grey Wolf.",
                "[chat bob] An admin renamed your team to Grey Wolf.", "[chat alice] [Server: Renamed Night Watch to Grey Wolf.]");
        run.has("console: /teams admin remove bob", "[console] Removed bob from Grey Wolf.",
                "[chat bob] An admin removed you from Grey Wolf.");
        // The second remove finds bob already off his team.
        assertTrue(run.step("console: /teams admin remove bob", 2).contains("[console] bob is not on a team."));
        run.has("console: /fokteam admin disband Owls", "[console] Disbanded Owls.",
                "[chat carol] Owls was disbanded by an admin.");
        run.has("console: /teams admin forget alice", "[console] Forgot everything about alice.");
        run.has("console: /teams admin forget zed", "[console] Nothing is known about zed.");
        run.has("console: /fokteam list", "[console] Teams (0):");
    }

    /** Sneak-click opens the create screen; its Create button makes the team and invites; click-back, has-team. */
    @Test
    void rightClickInvitesAndCreateScreen(@TempDir Path dir) throws Exception {
        // A plain click on bob passes, and after sneaking the same click opens the create screen.
        // With only X typed, the button ignores the press; once Y Z is added, the team XY Z is
        // made and bob invited. Bob, now a member, invites carol with his own sneak-click.
        ConsoleTranscript run = ConsoleTranscript.play(dir, false, "join alice", "join bob", "join carol", "join dave",
                "alice: click bob", "alice: sneak on", "alice: click bob", "type X", "press Create and invite bob",
                "type Y Z", "press Create and invite bob", "bob: sneak on", "bob: click alice", "bob: click carol",
                "carol: sneak on", "carol: click bob", "dave: sneak on", "dave: click alice");
        run.has("alice: click bob", "alice clicks bob: PASS, on the client PASS");
        run.has("alice: sneak on", "alice sneaks");
        // The second echo of this input is the sneaking click, and its first printed line is the
        // screen packet.
        assertTrue(run.step("alice: click bob", 2).get(0).contains("OpenCreateTeamScreenPacket[target="), run::toString);
        run.has("press Create and invite bob", "[Create and invite bob] did not take the click");
        run.has("type Y Z", "typed");
        assertTrue(run.step("press Create and invite bob", 2).containsAll(List.of("pressed [Create and invite bob]",
                "[chat alice] Team XY Z created. You are its leader.", "[chat bob] alice invited you to join XY Z.")),
                run::toString);
        // Bob's sneak-click on the player who invited him accepts the pending invite.
        run.has("bob: click alice", "[chat bob] You joined XY Z.");
        run.has("bob: click carol", "[chat carol] bob invited you to join XY Z.");
        run.has("carol: click bob", "[chat carol] You joined XY Z.");
        run.has("dave: click alice", "[chat dave] alice is already on a team.");
        // This run uses a separate world under dir/solo. Erin is moved to 20, 0, 0 before the
        // Enter key, and the team is made with no invite line printed.
        ConsoleTranscript solo = ConsoleTranscript.play(dir.resolve("solo"), false, "join dave", "join erin",
                "dave: sneak on", "dave: click erin", "tp erin 20 0 0", "type Owls", "key enter");
        solo.has("key enter", "[chat dave] Team Owls created. You are its leader.", "pressed key enter");
        // The text nvited matches both Invited and invited.
        assertFalse(solo.step("key enter").stream().anyMatch(line -> line.contains("nvited")), solo::toString);
    }

    /** A teammate's hit does nothing while a stranger's lands. */
    @Test
    void friendlyFireOff(@TempDir Path dir) throws Exception {
        ConsoleTranscript run = play(dir, "join carol", "hurt bob 5 by alice", "hurt alice 4 by carol");
        // Alice and bob share a team, so bob's health stays at 20. Carol is on no team, and her 4
        // damage takes alice from 20 to 16.
        run.has("hurt bob 5 by alice", "bob not hurt, health 20.0 -> 20.0");
        run.has("hurt alice 4 by carol", "alice hurt, health 20.0 -> 16.0");
    }

    /** The roster HUD shows the teammate's name, leader star, distance and height, health bar; the key hides it. */
    @Test
    void rosterHud(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir);
        // The options file is written before play and binds the roster toggle to r, the key the
        // script presses.
        Files.writeString(dir.resolve("options.txt"), "key_key.fok_teams.toggle_roster:key.keyboard.r\n");
        ConsoleTranscript run = play(dir, "hurt bob 5", "tp bob 3 2 4", "tick 20", "alice: /teams transfer bob", "hud",
                "key r", "tick", "hud", "key r", "tick");
        // Bob lost 5 health, leaving him 15 of 20. The bar background spans 43 to 150, which is
        // 107 pixels, and the fill ends at 123, which is 80 pixels, 0.75 of 107 rounded down. The
        // star shows because the lead passed to bob.
        run.has("hud", "  \"bob\" at 43,214 #FFE0E0E0", "  \"★\" at 63,214 #FFFFD84A", "  \"4m +2\" at 120,214 #FF8A949E",
                "  fill 43,225..150,229 #FF232C39", "  fill 43,225..123,229 #FF55FFFF");
        // The second hud, after the first r press, draws nothing; the final press is not checked.
        assertTrue(run.step("hud", 2).contains("  (nothing drawn)"), run::toString);
    }
}
