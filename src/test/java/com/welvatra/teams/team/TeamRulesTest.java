/*
 * Checks the rules under the team jobs by driving a server directly instead of through the
 * console. start opens a server on a temporary world, join places players by profile, run executes
 * a command for a player or without one, and TeamEvents.handleClick is called for clicks. Every
 * line the server prints goes into said, so a test can compare the latest reply. Results are read
 * from TeamsData and from each team's scoreboard team, and every server is stopped after its test.
 */
package com.welvatra.teams.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.welvatra.teams.team.TeamService.Result;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.network.StandInNetwork;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the team jobs, through the game's entry points: commands, clicks, server start and login. */
class TeamRulesTest {

    /**
     * Collects the server's output in order through MinecraftServer.outputSink, and tests compare
     * its last entry with the reply expected to the latest action.
     */
    private final List<String> said = new ArrayList<>();
    private MinecraftServer server;

    @BeforeAll
    static void load() {
        // The loader is set up once for the class as a dedicated server, and the network log is
        // discarded.
        StandInLoader.setDist(Dist.DEDICATED_SERVER);
        StandInLoader.load();
        StandInNetwork.setLog(line -> { });
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private void start(Path world) {
        server = new MinecraftServer(world);
        // The sink is set before start so that start-up output is captured too; the restart test
        // sets it again for its second server.
        MinecraftServer.outputSink = said::add;
        server.start();
    }

    private ServerPlayer join(String name) {
        // The UUID is derived from the name, so joining the same name again, as bob does after the
        // restart, yields the same id.
        return join(name, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)));
    }

    private ServerPlayer join(String name, UUID id) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    private void run(ServerPlayer player, String command) {
        // A null player runs the command from server.m_129893_(), the source the admin commands
        // are issued from.
        server.m_129892_().m_230957_(player == null ? server.m_129893_() : player.m_20203_(), command);
    }

    private Team team(String name) {
        // byName ignores case: nameRules still finds the team by "Red Fox" after renaming it to
        // "red fox".
        return TeamsData.get(server).byName(name);
    }

    private PlayerTeam mirror(String name) {
        // The scoreboard team is looked up by the team's id, not by its name.
        return server.m_129896_().m_83489_(team(name).id());
    }

    /** The scoreboard team is fok_ plus 8 hex digits, takes the least used palette colour, and follows. */
    @Test
    void scoreboardMirror(@TempDir Path dir) {
        // Alice's team is created first and takes AQUA, while bob's gets GREEN. fox is kept across
        // the rename and the colour change, so both update the same scoreboard team in place. Once
        // bob disbands and alice, the last member, leaves, no scoreboard team remains.
        start(dir);
        ServerPlayer alice = join("alice");
        ServerPlayer bob = join("bob");
        run(alice, "/teams create Red Fox");
        run(bob, "/teams create Blue Jay");
        assertTrue(team("Red Fox").id().matches("fok_[0-9a-f]{8}"), team("Red Fox").id());
        PlayerTeam fox = mirror("Red Fox");
        // The values are read in order: display name, colour, friendly fire off, friendly
        // invisibles seen, the m_7470_ value, then the members.
        assertEquals(List.of("Red Fox", "AQUA", "false", "true", "ALWAYS", "[alice]"), List.of(fox.m_83364_().getString(),
                fox.m_7414_().name(), "" + fox.isAllowFriendlyFire(), "" + fox.canSeeFriendlyInvisibles(),
                fox.m_7470_().name(), fox.m_6809_().toString()));
        assertEquals(ChatFormatting.GREEN, mirror("Blue Jay").m_7414_());
        assertSame(fox, alice.m_5647_());
        run(alice, "/teams rename Grey Fox");
        run(alice, "/teams color gold");
        assertEquals("Grey Fox", fox.m_83364_().getString());
        assertEquals(ChatFormatting.GOLD, fox.m_7414_());
        run(bob, "/teams disband");
        run(alice, "/teams leave");
        assertEquals(List.of(), List.copyOf(server.m_129896_().m_83491_()));
    }

    /** Names are trimmed and collapsed, 2 to 24 characters of letters, digits, space _ ' -, unique ignoring case. */
    @Test
    void nameRules(@TempDir Path dir) {
        start(dir);
        ServerPlayer alice = join("alice");
        // Tabs and newlines collapse the same way spaces do.
        assertEquals("Red Fox", TeamService.normalizeName("\t Red \n  Fox  "));
        String[] ok = {"ab", "  ab  ", "x".repeat(24), " " + "x".repeat(24) + " ", "O'Neil_-2", "a b"};
        // Both é and the non-breaking space are refused rather than taken as a letter or a space,
        // and the empty string fails too.
        String[] bad = {"a", " a ", "x".repeat(25), "Red!", "Née", "a\u00a0b", ""};
        for (String name : ok) {
            assertEquals(Result.OK, TeamService.validateName(server, TeamService.normalizeName(name), null), name);
        }
        for (String name : bad) {
            assertEquals(Result.NAME_INVALID, TeamService.validateName(server, TeamService.normalizeName(name), null), name);
        }
        assertEquals(Result.OK, TeamService.create(server, alice, "Red  Fox"));
        // With no team excluded, RED FOX clashes with Red Fox; excluding Red Fox itself allows a
        // case change of its own name.
        assertEquals(Result.NAME_TAKEN, TeamService.validateName(server, "RED FOX", null));
        assertEquals(Result.OK, TeamService.validateName(server, "red fox", team("Red Fox")));
        assertEquals(Result.OK, TeamService.rename(server, alice, "red fox"));
        assertEquals("red fox", team("Red Fox").name());
    }

    /** A click accepts an invite from any member of the inviting team first; only the leader invites by command. */
    @Test
    void inviteOrder(@TempDir Path dir) {
        start(dir);
        ServerPlayer alice = join("alice");
        ServerPlayer bob = join("bob");
        ServerPlayer carol = join("carol");
        ServerPlayer dave = join("dave");
        // Bob is opped so that invite parses for him, leaving only the leader rule to refuse it.
        server.m_6846_().op(bob.m_36316_());
        run(alice, "/teams create Red Fox");
        TeamEvents.handleClick(alice, bob);
        TeamEvents.handleClick(bob, alice);
        run(bob, "/teams invite carol");
        assertEquals("[chat bob] Only the team leader can do that.", said.get(said.size() - 1));
        // A member's click invites even though his invite command was refused, and carol accepts
        // by clicking alice, not bob.
        TeamEvents.handleClick(bob, carol);
        TeamEvents.handleClick(carol, alice);
        assertEquals(3, team("Red Fox").size(), "a click on another member of the inviting team accepts");
        run(dave, "/teams create Owls");
        TeamEvents.handleClick(alice, carol);
        assertEquals("[chat alice] That player is already on a team.", said.get(said.size() - 1));
        ServerPlayer erin = join("erin");
        // Erin gets an Owls invite and then a Red Fox one. Her click on dave does nothing, because
        // the later invite replaced his, and her click on alice joins Red Fox.
        TeamEvents.handleClick(dave, erin);
        TeamEvents.handleClick(alice, erin);
        TeamEvents.handleClick(erin, dave);
        assertEquals(3, team("Red Fox").size());
        assertEquals(1, team("Owls").size(), "the later invite replaced the earlier one");
        TeamEvents.handleClick(erin, alice);
        assertSame(team("Red Fox"), TeamService.teamOf(server, erin.m_20148_()));
    }

    /** The oldest remaining member leads after the leader goes (by leave, admin remove or forget), join order kept. */
    @Test
    void succession(@TempDir Path dir) {
        start(dir);
        ServerPlayer[] p = {join("alice"), join("bob"), join("carol"), join("dave")};
        run(p[0], "/teams create Red Fox");
        // Each player is invited and accepts in turn, so the join order is alice, bob, carol,
        // dave.
        for (int i = 1; i < 4; i++) {
            TeamEvents.handleClick(p[0], p[i]);
            TeamEvents.handleClick(p[i], p[0]);
        }
        // Dave, the newest member, takes the lead and then leaves, and the lead goes to alice, the
        // oldest.
        run(p[0], "/teams transfer dave");
        run(p[3], "/teams leave");
        assertTrue(team("Red Fox").isLeader(p[0].m_20148_()), "the oldest member, not the newest, leads");
        // An admin removal and a forget pass the lead down the join order in the same way.
        run(null, "/teams admin remove alice");
        assertTrue(team("Red Fox").isLeader(p[1].m_20148_()));
        run(null, "/teams admin forget bob");
        assertTrue(team("Red Fox").isLeader(p[2].m_20148_()));
        run(p[2], "/teams kick carol");
        assertEquals("[chat carol] You can't do that to yourself.", said.get(said.size() - 1));
        String id = team("Red Fox").id();
        // Carol is the only member left, so her leave empties the team and removes it.
        run(p[2], "/teams leave");
        assertNull(TeamsData.get(server).team(id));
        assertNull(server.m_129896_().m_83489_(id), "the empty team's scoreboard team is dissolved");
    }

    /** After a restart the start reconciles the scoreboard; a login repairs a new name and a missing entry. */
    @Test
    void restartReconcilesAndLoginRepairs(@TempDir Path dir) {
        start(dir);
        ServerPlayer alice = join("alice");
        ServerPlayer bob = join("bob");
        run(alice, "/teams create Red Fox");
        TeamEvents.handleClick(alice, bob);
        TeamEvents.handleClick(bob, alice);
        // The 1000-point hit gives bob a death, which his stats still show after the restart.
        bob.m_6469_(server.m_129783_().m_269111_().m_269341_(), 1000);
        String id = team("Red Fox").id();
        server.stop();

        // A second server opens on the same world directory. Before it starts, three players are
        // placed on scoreboard teams: a stale fok_ team, a team not named fok_, and the real
        // team's id.
        server = new MinecraftServer(dir);
        Scoreboard board = server.m_129896_();
        board.m_6546_("zed", board.m_83492_("fok_0badc0de"));
        board.m_6546_("carl", board.m_83492_("builders"));
        board.m_6546_("mallory", board.m_83492_(id));
        MinecraftServer.outputSink = said::add;
        server.start();
        // The start drops the stale fok_ team, leaves the foreign team as it was, and trims the
        // real team to alice and bob.
        assertNull(board.m_83489_("fok_0badc0de"), "a stale fok_ team survived the start");
        assertEquals(List.of("carl"), List.copyOf(board.m_83489_("builders").m_6809_()), "a foreign team was touched");
        assertEquals(List.of("alice", "bob"), board.m_83489_(id).m_6809_().stream().sorted().toList());

        // Bob's entry is altered here, and alice's UUID logs in under the new name alicia. The
        // checks that follow show the logins restore both the member names and the scoreboard
        // team.
        board.m_6519_("bob", board.m_83489_(id));
        ServerPlayer alicia = join("alicia", alice.m_20148_());
        ServerPlayer bob2 = join("bob");
        assertEquals(List.of("alicia", "bob"), team("Red Fox").members().values().stream().sorted().toList());
        assertEquals(List.of("alicia", "bob"), board.m_83489_(id).m_6809_().stream().sorted().toList());
        run(bob2, "/teams list");
        run(alicia, "/teams stats bob");
        // The list goes to bob and the stats to alicia, each under their current name, and bob's
        // death from before the restart still counts.
        assertTrue(said.contains("[chat bob] Red Fox - 2 members, led by alicia"), String.join("\n", said));
        assertTrue(said.stream().anyMatch(line -> line.startsWith("[chat alicia]   bob: 0 kills, 1 deaths")),
                String.join("\n", said));
    }

    /** Suggestions (own members, offline too; escaped team names that parse back) and the permission levels. */
    @Test
    void suggestionsAndPermissions(@TempDir Path dir) {
        start(dir);
        ServerPlayer alice = join("alice");
        ServerPlayer bob = join("bob");
        run(alice, "/teams create Red Fox");
        TeamEvents.handleClick(alice, bob);
        TeamEvents.handleClick(bob, alice);
        // Bob goes offline first, yet kick still suggests him.
        server.m_6846_().remove(bob);
        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().getDispatcher();
        assertEquals(List.of("alice", "bob"), suggest(dispatcher, alice.m_20203_(), "teams kick "));
        // The console is offered the two-word name in quotes, the same form the later admin rename
        // parses back.
        assertEquals(List.of("\"Red Fox\""), suggest(dispatcher, server.m_129893_(), "fokteam admin disband "));
        // Non-ops get no suggestion for admin or invite.
        assertEquals(List.of(), suggest(dispatcher, alice.m_20203_(), "teams adm"), "admin shown to a non-op");
        assertEquals(List.of(), suggest(dispatcher, alice.m_20203_(), "teams inv"), "invite shown to a non-op");
        server.m_6846_().op(alice.m_36316_());
        assertEquals(List.of("admin"), suggest(dispatcher, alice.m_20203_(), "teams adm"));
        run(alice, "/teams admin rename \"Red Fox\" Blue Fox");
        assertEquals("Blue Fox", TeamsData.get(server).all().iterator().next().name());
    }

    private static List<String> suggest(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack source,
            String input) {
        // Parses the input for the source, waits on the completion future with join, and returns
        // the suggestion texts in order.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, source)).join().getList().stream()
                .map(Suggestion::getText).toList();
    }
}
