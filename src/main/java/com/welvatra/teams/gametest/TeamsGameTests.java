/*
 * Drives the team and stats services end to end on a running server. Each test builds fake players
 * and acts through TeamService, TeamEvents, StatsService or the command dispatcher. It then checks
 * the saved team data, the scoreboard mirror team and the stats ledger. All tests share one
 * server, its saved data and its scoreboard, and player() returns the same player for the same
 * name. So most tests disband the teams they create before finishing, and one test first strips
 * leftover membership. Setup goes through join(), an in-person invite followed by accept, and
 * every assertion goes through check().
 */
package com.welvatra.teams.gametest;

import com.welvatra.teams.integration.XaeroIntegration;
import com.welvatra.teams.stats.StatsData;
import com.welvatra.teams.stats.StatsService;
import com.welvatra.teams.team.Team;
import com.welvatra.teams.team.TeamEvents;
import com.welvatra.teams.team.TeamService;
import com.welvatra.teams.team.TeamService.Result;
import com.welvatra.teams.team.TeamsData;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Real-server tests: they boot a Forge dedicated server, run these against the actual vanilla
 * scoreboard and against NBT round-tripped through the saved-data codecs.
 */
@GameTestHolder("fok_teams")
@PrefixGameTestTemplate(false)
public final class TeamsGameTests {

    /**
     * Structure template name given to every test; because the holder turns the class prefix off,
     * tests look the template up by this bare name.
     */
    private static final String TEMPLATE = "empty";

    private TeamsGameTests() {
    }

    /* ------------------------------------------------------------------------------------------
     * Invite, accept, and the right-click shortcut. The shortcut is what Forge invokes for a
     * right click on an entity; it is called directly here.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void clickInviteAndClickBackAccept(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        // Player names are fixed strings, and player() derives the UUID from the name, so each
        // name gives the same UUID on every run.
        ServerPlayer alice = player(helper, "teams_alice");
        ServerPlayer bob = player(helper, "teams_bob");

        // Create trims the name and collapses inner runs of spaces, so "  Night   Watch " must
        // come back as "Night Watch", and the creator must become leader.
        check(helper, TeamService.create(server, alice, "  Night   Watch ") == Result.OK, "create failed");
        Team team = TeamService.teamOf(server, alice.m_20148_());
        check(helper, team != null && team.name().equals("Night Watch"), "name was not normalised");
        check(helper, team.isLeader(alice.m_20148_()), "founder is not leader");

        // One right click. This is the entire "invite a player" gesture.
        TeamEvents.handleClick(alice, bob);

        // A click from a team member on a teamless player must leave one pending invite on bob,
        // and hasInviteFrom ties that invite to alice's team rather than to any team.
        check(helper, TeamService.pendingInvite(bob.m_20148_()) != null, "click did not invite");
        check(helper, TeamService.hasInviteFrom(server, bob.m_20148_(), alice.m_20148_()),
                "invite is not from alice's team");

        // And back: the invited player right clicks the inviter.
        TeamEvents.handleClick(bob, alice);

        // The same click handler, used by the invitee on the inviter, accepts: the invite is
        // consumed and both players are teammates in TeamsData.
        check(helper, TeamService.pendingInvite(bob.m_20148_()) == null, "click-back left the invite open");
        check(helper, TeamsData.get(server).areTeammates(alice.m_20148_(), bob.m_20148_()),
                "click-back did not join");

        // The badge: a scoreboard team carrying the custom name and colour, both members, and
        // no friendly fire. This is what every consumer reads the team from.
        PlayerTeam mirror = server.m_129896_().m_83489_(team.id());
        // The mirror is looked up on the scoreboard with team.id() as its key, so the saved team
        // and its scoreboard team share that identifier.
        check(helper, mirror != null, "no scoreboard team");
        check(helper, mirror.m_6809_().contains("teams_alice") && mirror.m_6809_().contains("teams_bob"),
                "scoreboard members missing");
        check(helper, mirror.m_83364_().getString().equals("Night Watch"), "scoreboard display name wrong");
        // The mirror's colour must be the very constant stored on the Team.
        check(helper, mirror.m_7414_() == team.color() && team.color().m_126664_(), "scoreboard colour wrong");
        check(helper, alice.m_5647_() == mirror && bob.m_5647_() == mirror,
                "players do not resolve to the mirror team");
        // Per its failure message, this check on alice toward bob expects friendly fire to be off
        // for a freshly made team.
        check(helper, !alice.m_7099_(bob), "friendly fire is on by default");

        // Disbanding must undo everything at once: the scoreboard team goes, and bob loses his
        // team as well as the leader.
        check(helper, TeamService.disband(server, alice) == Result.OK, "disband failed");
        check(helper, server.m_129896_().m_83489_(team.id()) == null, "disband left the scoreboard team");
        check(helper, TeamService.teamOf(server, bob.m_20148_()) == null, "disband left bob in a team");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void clickWithoutTeamDoesNotInvite(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer cara = player(helper, "teams_cara");
        ServerPlayer dan = player(helper, "teams_dan");

        // A click from a player with no team is a no-op: it neither invites dan nor quietly
        // creates a team for cara.
        TeamEvents.handleClick(cara, dan);

        check(helper, TeamService.pendingInvite(dan.m_20148_()) == null, "teamless click invited");
        check(helper, TeamService.teamOf(server, cara.m_20148_()) == null, "teamless click created a team");
        helper.m_177412_();
    }

    /* ------------------------------------------------------------------------------------------
     * Names.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void nameRules(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer eve = player(helper, "teams_eve");
        ServerPlayer fay = player(helper, "teams_fay");

        // NAME_INVALID covers three cases here: too short ("x" is one character), angle brackets,
        // and too long (the long example is 38 characters).
        check(helper, TeamService.create(server, eve, "x") == Result.NAME_INVALID, "one letter accepted");
        check(helper, TeamService.create(server, eve, "Bad<Name>") == Result.NAME_INVALID, "angle brackets accepted");
        check(helper, TeamService.create(server, eve, "A name that is far too long for a team")
                == Result.NAME_INVALID, "long name accepted");
        // After one successful create, the same player is refused a second team with
        // ALREADY_IN_TEAM.
        check(helper, TeamService.create(server, eve, "Red Hand") == Result.OK, "valid name refused");
        check(helper, TeamService.create(server, eve, "Other") == Result.ALREADY_IN_TEAM, "second team for one player");
        // Name uniqueness ignores case: "red hand" clashes with "Red Hand" even for a different
        // player.
        check(helper, TeamService.create(server, fay, "red hand") == Result.NAME_TAKEN, "duplicate name accepted");

        // Renaming to the team's current name counts as success rather than NAME_TAKEN, so the
        // team's own name does not clash with itself.
        check(helper, TeamService.rename(server, eve, "Red Hand") == Result.OK, "rename to own name refused");
        // A hyphen, an underscore and a digit are all allowed, and the new name must also appear
        // as the mirror team's display name.
        check(helper, TeamService.rename(server, eve, "Red-Hand_2") == Result.OK, "rename refused");
        check(helper, server.m_129896_().m_83489_(TeamService.teamOf(server, eve.m_20148_()).id())
                .m_83364_().getString().equals("Red-Hand_2"), "rename did not reach the scoreboard");

        // Colours are optional and changeable; only real colours are accepted.
        check(helper, TeamService.setColor(server, eve, ChatFormatting.GOLD) == Result.OK, "recolour refused");
        check(helper, TeamService.teamOf(server, eve.m_20148_()).color() == ChatFormatting.GOLD, "colour not stored");
        // A formatting code that is not a colour is refused, and the result reported is
        // NAME_INVALID rather than a separate colour result.
        check(helper, TeamService.setColor(server, eve, ChatFormatting.BOLD) == Result.NAME_INVALID,
                "non-colour accepted");

        // Result ignored; this is teardown only, so eve is free for later tests.
        TeamService.disband(server, eve);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void teamIsCapped(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer lead = player(helper, "teams_cap_lead");
        check(helper, TeamService.create(server, lead, "Full House") == Result.OK, "create failed");

        // Seven joins (index 1 to 7) plus the leader make eight members, the cap this test
        // expects. Each member has a distinct name and so is a distinct fake player.
        for (int index = 1; index < 8; index++) {
            ServerPlayer member = player(helper, "teams_cap_" + index);
            check(helper, TeamService.invite(server, lead, member, true) == Result.OK,
                    "invite " + index + " refused");
            check(helper, TeamService.accept(server, member) == Result.OK, "accept " + index + " refused");
        }
        Team team = TeamService.teamOf(server, lead.m_20148_());
        check(helper, team.size() == 8, "size is " + team.size());

        ServerPlayer extra = player(helper, "teams_cap_extra");
        // The ninth would-be member is refused at invite time with TEAM_FULL, before any accept is
        // tried.
        check(helper, TeamService.invite(server, lead, extra, true) == Result.TEAM_FULL, "ninth invite accepted");
        TeamService.disband(server, lead);
        helper.m_177412_();
    }

    /* ------------------------------------------------------------------------------------------
     * Membership changes and what they do to the mirror team.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void leaveKickAndSuccession(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer gus = player(helper, "teams_gus");
        ServerPlayer hal = player(helper, "teams_hal");
        ServerPlayer ivy = player(helper, "teams_ivy");
        // The create result is not checked here; join() checks invite and accept, so setup
        // failures show there. Hal joins before ivy, which decides the succession below.
        TeamService.create(server, gus, "Succession");
        join(helper, server, gus, hal);
        join(helper, server, gus, ivy);
        Team team = TeamService.teamOf(server, gus.m_20148_());

        // A plain member trying to kick gets NOT_LEADER, and the leader naming himself gets SELF.
        check(helper, TeamService.kick(server, hal, ivy.m_20148_()) == Result.NOT_LEADER, "member could kick");
        check(helper, TeamService.kick(server, gus, gus.m_20148_()) == Result.SELF, "leader kicked self");

        // The leader leaves: the oldest remaining member takes over.
        check(helper, TeamService.leave(server, gus) == Result.OK, "leader could not leave");
        // team was fetched before the leave and still shows the change, so leave updates that same
        // Team object. Hal, the earliest joiner still present, takes the lead over ivy.
        check(helper, team.isLeader(hal.m_20148_()), "lead did not pass to the oldest member");
        // Leaving also removes the player's scoreboard team entry, looked up here by player name.
        check(helper, server.m_129896_().m_83500_("teams_gus") == null, "gus still on the scoreboard team");

        // The new leader kicks.
        check(helper, TeamService.kick(server, hal, ivy.m_20148_()) == Result.OK, "new leader could not kick");
        check(helper, TeamService.teamOf(server, ivy.m_20148_()) == null, "kicked player still on team");

        // The last member leaves: the team is gone, along with its scoreboard team.
        check(helper, TeamService.leave(server, hal) == Result.OK, "last member could not leave");
        // When the last member leaves, the team is dropped from TeamsData and its mirror from the
        // scoreboard without any explicit disband.
        check(helper, TeamsData.get(server).team(team.id()) == null, "empty team survived");
        check(helper, server.m_129896_().m_83489_(team.id()) == null, "empty team's scoreboard mirror survived");
        helper.m_177412_();
    }

    /* ------------------------------------------------------------------------------------------
     * Invites: replacement, decline, and lapsing.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void invitesLapseAndDecline(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer jo = player(helper, "teams_jo");
        ServerPlayer kim = player(helper, "teams_kim");
        ServerPlayer lee = player(helper, "teams_lee");
        TeamService.create(server, jo, "Lapse");
        TeamService.create(server, kim, "Other Lapse");

        try {
            // With a zero timeout an invite lapses as soon as it is made: invite still returns OK,
            // but no pending invite remains and accept answers NO_INVITE.
            TeamService.overrideInviteTimeout(0L);
            check(helper, TeamService.invite(server, jo, lee, true) == Result.OK, "invite refused");
            check(helper, TeamService.pendingInvite(lee.m_20148_()) == null, "instant invite did not lapse");
            check(helper, TeamService.accept(server, lee) == Result.NO_INVITE, "lapsed invite accepted");
        } finally {
            // The finally block passes -1 even if a check inside throws, since the later checks in
            // this method need invites that stay open.
            TeamService.overrideInviteTimeout(-1L);
        }

        check(helper, TeamService.invite(server, jo, lee, true) == Result.OK, "second invite refused");
        // A repeat invite from the same team is flagged ALREADY_INVITED, while an invite from a
        // different team replaces the pending one instead.
        check(helper, TeamService.invite(server, jo, lee, true) == Result.ALREADY_INVITED, "duplicate invite not flagged");
        check(helper, TeamService.invite(server, kim, lee, true) == Result.OK, "replacing invite refused");
        check(helper, TeamService.hasInviteFrom(server, lee.m_20148_(), kim.m_20148_()), "later invite did not replace");
        // Declining succeeds and clears the pending invite entirely rather than just marking it.
        check(helper, TeamService.decline(server, lee) == Result.OK, "decline failed");
        check(helper, TeamService.pendingInvite(lee.m_20148_()) == null, "decline left the invite");

        // Inviting yourself gives SELF, and inviting kim, who already leads Other Lapse, gives
        // TARGET_IN_TEAM.
        check(helper, TeamService.invite(server, jo, jo, true) == Result.SELF, "self invite accepted");
        check(helper, TeamService.invite(server, jo, kim, true) == Result.TARGET_IN_TEAM, "teamed target invited");
        TeamService.disband(server, jo);
        TeamService.disband(server, kim);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void memberInvitesOnlyInPerson(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer max = player(helper, "teams_max");
        ServerPlayer ned = player(helper, "teams_ned");
        ServerPlayer oli = player(helper, "teams_oli");
        TeamService.create(server, max, "In Person");
        join(helper, server, max, ned);

        // The last argument to invite separates in-person invites (true, as the click path passes)
        // from command invites (false). A plain member is refused the command form but allowed the
        // in-person one.
        check(helper, TeamService.invite(server, ned, oli, false) == Result.NOT_LEADER, "member invited by command");
        check(helper, TeamService.invite(server, ned, oli, true) == Result.OK, "member could not invite in person");
        TeamService.disband(server, max);
        helper.m_177412_();
    }

    /* ------------------------------------------------------------------------------------------
     * Persistence.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void persistenceRoundTrip(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer pat = player(helper, "teams_pat");
        ServerPlayer quin = player(helper, "teams_quin");
        TeamService.create(server, pat, "Persist");
        join(helper, server, pat, quin);
        TeamService.setColor(server, pat, ChatFormatting.LIGHT_PURPLE);
        Team original = TeamService.teamOf(server, pat.m_20148_());

        // The live TeamsData is passed through m_7176_ into a fresh CompoundTag, and that tag
        // through TeamsData.load. This gives a separate instance whose contents are checked
        // against the original.
        TeamsData loaded = TeamsData.load(TeamsData.get(server).m_7176_(new CompoundTag()));
        Team copy = loaded.team(original.id());
        check(helper, copy != null, "team lost in round trip");
        check(helper, copy.name().equals("Persist") && copy.color() == ChatFormatting.LIGHT_PURPLE,
                "name or colour lost");
        check(helper, copy.isLeader(pat.m_20148_()) && copy.isMember(quin.m_20148_()) && copy.size() == 2,
                "members lost");
        check(helper, copy.memberName(quin.m_20148_()).equals("teams_quin"), "member name lost");
        // Identity comparison: loaded.teamOf must return the very Team object held in the loaded
        // data, so the member-to-team lookup is rebuilt on load.
        check(helper, loaded.teamOf(quin.m_20148_()) == copy, "member index not rebuilt");
        // Disband acts on the live server data; the loaded copy is simply discarded.
        TeamService.disband(server, pat);
        helper.m_177412_();
    }

    /* ------------------------------------------------------------------------------------------
     * Reconcile: the mirror is brought back in line with the saved data.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void reconcileRepairsScoreboard(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer rae = player(helper, "teams_rae");
        ServerPlayer sam = player(helper, "teams_sam");
        TeamService.create(server, rae, "Repair");
        join(helper, server, rae, sam);
        Team team = TeamService.teamOf(server, rae.m_20148_());
        // A scoreboard team unknown to TeamsData is created so the test can see whether reconcile
        // removes it.
        PlayerTeam stale = server.m_129896_().m_83492_("fok_stale_test");
        PlayerTeam mirror = server.m_129896_().m_83489_(team.id());

        // Simulate drift: sam's membership evicted and a stale team in place.
        server.m_129896_().m_6519_("teams_sam", mirror);
        check(helper, sam.m_5647_() == null, "setup: sam still on the team");
        // reconcileScoreboard must both delete the scoreboard team with no saved counterpart and
        // put sam back on the mirror, matching the saved membership.
        TeamService.reconcileScoreboard(server);

        check(helper, server.m_129896_().m_83489_("fok_stale_test") == null, "stale team survived reconcile");
        check(helper, sam.m_5647_() == server.m_129896_().m_83489_(team.id()),
                "reconcile did not restore sam");

        // And a player logging in must pick their membership back up as well.
        server.m_129896_().m_6519_("teams_sam", server.m_129896_().m_83489_(team.id()));
        TeamService.onLogin(server, sam);
        check(helper, sam.m_5647_() != null, "login did not restore sam");
        check(helper, stale.m_5758_().equals("fok_stale_test"), "unreachable");
        TeamService.disband(server, rae);
        helper.m_177412_();
    }

    /* ------------------------------------------------------------------------------------------
     * Commands end to end.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void commandsRun(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer tia = player(helper, "teams_tia");

        // Run as the player.
        server.m_129892_().m_230957_(tia.m_20203_(),
                "teams create Command Crew");
        Team team = TeamService.teamOf(server, tia.m_20148_());
        check(helper, team != null && team.name().equals("Command Crew"), "/teams create did not create");

        server.m_129892_().m_230957_(tia.m_20203_(), "fokteam color red");
        // team was captured before the command, so the colour change is expected on that same Team
        // object.
        check(helper, team.color() == ChatFormatting.RED, "/fokteam color did not apply");

        server.m_129892_().m_230957_(tia.m_20203_(), "teams leave");
        check(helper, TeamService.teamOf(server, tia.m_20148_()) == null, "/teams leave did not leave");
        helper.m_177412_();
    }

    /* ------------------------------------------------------------------------------------------
     * Optional integrations stay inert when their mod is absent.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void xaeroAbsentIsInert(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        // The test runtime carries no Xaero jar, so the integration must do nothing at all.
        check(helper, !XaeroIntegration.present(), "xaerominimap unexpectedly present in the test runtime");
        // retry is called even though the mod is absent, to show that it registers nothing in that
        // case.
        XaeroIntegration.retry(server);
        check(helper, !XaeroIntegration.registered(), "registered without Xaero");
        helper.m_177412_();
    }

    /* ------------------------------------------------------------------------------------------
     * Death accounting: PvP is separated from world deaths, and a self-kill awards no kill.
     * These call StatsService.record directly.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void deathsAreSplitByCause(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer ula = player(helper, "teams_ula");
        ServerPlayer vic = player(helper, "teams_vic");
        // Baseline counts come first because the stats ledger is shared server state and may
        // already hold entries; only the differences are checked.
        int[] before = tally(server, vic.m_20148_(), ula.m_20148_());

        // Melee, an arrow, a fall, and a self-inflicted hit, of which only the first two
        // should count as PvP deaths.
        DamageSource byUla =
                helper.m_177100_().m_269111_().m_269075_(ula);
        // The arrow's source names ula as its owner, so a ranged hit is credited to the player who
        // fired it.
        DamageSource arrowFromUla = helper.m_177100_()
                .m_269111_().m_269418_(new Arrow(
                        helper.m_177100_(), ula), ula);
        DamageSource fall =
                helper.m_177100_().m_269111_().m_268989_();
        DamageSource selfHit =
                helper.m_177100_().m_269111_().m_269075_(vic);

        // record returns true only for a PvP death. Melee and arrow from ula return true, while
        // the fall and vic's hit on himself return false.
        check(helper, StatsService.record(server, vic, byUla), "melee from a player was not PvP");
        check(helper, StatsService.record(server, vic, arrowFromUla), "arrow from a player was not PvP");
        check(helper, !StatsService.record(server, vic, fall), "a fall counted as PvP");
        check(helper, !StatsService.record(server, vic, selfHit), "a self-kill counted as PvP");

        int[] after = tally(server, vic.m_20148_(), ula.m_20148_());
        // Worked numbers: four deaths are recorded, two PvP and two world (the fall and the
        // self-hit). So vic's pvp and world deaths each rise by 2, ula's kills rise by 2, and
        // vic's own kills stay unchanged even though he caused the self-hit.
        check(helper, after[0] - before[0] == 2, "victim pvp deaths rose by " + (after[0] - before[0]));
        check(helper, after[1] - before[1] == 2, "victim world deaths rose by " + (after[1] - before[1]));
        check(helper, after[2] - before[2] == 0, "self-kill awarded the victim a kill");
        check(helper, after[3] - before[3] == 2, "killer kills rose by " + (after[3] - before[3]));

        // ...and the split survives the ledger's own save/reload.
        StatsData stats = StatsData.get(server);
        // The ledger goes through the same write-and-load round trip, and the reloaded values must
        // equal the absolute after values, not just the differences.
        StatsData loaded = StatsData.load(stats.m_7176_(new CompoundTag()));
        check(helper, loaded.entry(vic.m_20148_()).pvpDeaths() == after[0]
                && loaded.entry(ula.m_20148_()).kills() == after[3], "stats lost in round trip");
        helper.m_177412_();
    }

    /* index 0 pvp deaths, 1 world deaths, 2 victim's own kills (the self-kill check), 3 killer's kills */
    private static int[] tally(MinecraftServer server, UUID victim, UUID killer) {
        StatsData stats = StatsData.get(server);
        StatsData.Entry victimEntry = stats.entry(victim);
        StatsData.Entry killerEntry = stats.entry(killer);
        // A player with no ledger entry yet reads as zero in every slot, so the first record for a
        // fresh name still gives a difference equal to the count added.
        return new int[] {victimEntry == null ? 0 : victimEntry.pvpDeaths(),
                victimEntry == null ? 0 : victimEntry.worldDeaths(),
                victimEntry == null ? 0 : victimEntry.kills(), killerEntry == null ? 0 : killerEntry.kills()};
    }

    /* ------------------------------------------------------------------------------------------
     * The aggregated board: rolled up by team, teamless separate.
     * ---------------------------------------------------------------------------------------- */

    @GameTest(m_177046_ = TEMPLATE)
    public static void boardGroupsByTeam(GameTestHelper helper) {
        MinecraftServer server = helper.m_177100_().m_7654_();
        ServerPlayer wren = player(helper, "teams_wren");
        ServerPlayer xan = player(helper, "teams_xan");
        ServerPlayer yves = player(helper, "teams_yves");

        // Earlier tests in this class leave some of the fixture players in saved teams, so start
        // from a genuine no-team baseline rather than assuming yves stands alone.
        for (ServerPlayer stale : new ServerPlayer[] {wren, xan, yves}) {
            // Leave is used rather than disband because a leftover team may hold other members. A
            // leader leaving passes the lead on, or removes the team if it is left empty, as
            // tested above.
            if (TeamService.teamOf(server, stale.m_20148_()) != null) {
                TeamService.leave(server, stale);
            }
        }

        check(helper, TeamService.create(server, wren, "Board Alpha") == Result.OK, "setup create refused");
        // The finally disband removes Board Alpha even when something inside the block throws, so
        // the team does not leak into later tests.
        try {
            join(helper, server, wren, xan);
            DamageSource byXan =
                    helper.m_177100_().m_269111_().m_269075_(xan);       // xan kills yves
            // Expected tallies from these three records: xan has 1 kill and 1 world death, yves 1
            // kill and 1 pvp death, and wren 1 pvp death. Board Alpha (wren and xan) therefore has
            // at least 1 kill, 1 pvp death and 1 world death. The "at least" in the checks allows
            // for counts already in the ledger.
            StatsService.record(server, yves, byXan);
            DamageSource fall =
                    helper.m_177100_().m_269111_().m_268989_();
            StatsService.record(server, xan, fall);                      // xan falls
            DamageSource byYves =
                    helper.m_177100_().m_269111_().m_269075_(yves);      // yves kills wren
            StatsService.record(server, wren, byYves);

            StatsService.Group alpha = null;
            StatsService.Group loners = null;
            // Board Alpha is matched by team name and the no-team group by a null team; if several
            // groups had a null team, the last one seen would win.
            for (StatsService.Group group : StatsService.board(server)) {
                if (group.team() != null && group.team().name().equals("Board Alpha")) {
                    alpha = group;
                }
                if (group.team() == null) {
                    loners = group;
                }
            }

            check(helper, alpha != null && alpha.rows().size() == 2, "team group missing or wrong size");
            // Team total is the sum of its rows and leads with the member carrying the team.
            check(helper, alpha.rows().get(0).name().equals("teams_xan"), "best member (the one with kills) is not first");
            check(helper, alpha.kills() == alpha.rows().stream().mapToInt(StatsService.Row::kills).sum()
                    && alpha.kills() >= 1, "team totals wrong");
            // A team's death split carries both categories from its members.
            check(helper, alpha.pvpDeaths() >= 1 && alpha.worldDeaths() >= 1, "team death split missing a category");

            // The row mirrors the ledger's own numbers exactly.
            StatsData.Entry xanEntry =
                    StatsData.get(server).entry(xan.m_20148_());
            // xanEntry is read without a null check, relying on the kill and fall recorded for xan
            // above.
            check(helper, alpha.rows().get(0).kills() == xanEntry.kills()
                    && alpha.rows().get(0).worldDeaths() == xanEntry.worldDeaths(), "row does not match the ledger");

            // No-team is its own group and does not swallow the team's members. yves is now
            // teamless yet has stats, so he must appear there too.
            check(helper, loners != null && loners.rows().stream().anyMatch(
                    row -> row.name().equals("teams_yves") && row.kills() >= 1 && row.pvpDeaths() >= 1),
                    "teamless player missing from the no-team group");
            // Team members must appear only in their team's group, so no row named teams_xan may
            // sit in the no-team group.
            check(helper, loners.rows().stream().noneMatch(row -> row.name().equals("teams_xan")),
                    "team member leaked into the no-team group");

            // The command prints the board.
            server.m_129892_().m_230957_(wren.m_20203_(), "teams board");
        } finally {
            TeamService.disband(server, wren);
        }
        helper.m_177412_();
    }

    /* ------------------------------------------------------------------------------------------
     * Helpers.
     * ---------------------------------------------------------------------------------------- */

    /**
     * A deterministic fake server player. {@link FakePlayerFactory} hands back the same instance
     * for the same profile, so the mirror team is real and its state can be read directly.
     */
    private static ServerPlayer player(GameTestHelper helper, String name) {
        // nameUUIDFromBytes gives a name-based version 3 UUID. The same name always maps to the
        // same id, across tests and runs, and that id is what teams and stats are keyed on.
        UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        return FakePlayerFactory.get(helper.m_177100_(), new GameProfile(id, name));
    }

    /** Put {@code member} on {@code leader}'s team through an in-person invite and accept. */
    private static void join(GameTestHelper helper, MinecraftServer server, ServerPlayer leader, ServerPlayer member) {
        // Both steps are checked so that a setup failure is reported with the member's name,
        // instead of showing up later as an unrelated assertion.
        check(helper, TeamService.invite(server, leader, member, true) == Result.OK,
                "setup invite refused for " + member.m_36316_().getName());
        check(helper, TeamService.accept(server, member) == Result.OK,
                "setup accept refused for " + member.m_36316_().getName());
    }

    /**
     * Hands the failure message to m_177284_ only when the condition is false. Messages for
     * passing checks are still built but never used.
     */
    private static void check(GameTestHelper helper, boolean condition, String failure) {
        if (!condition) {
            helper.m_177284_(failure);
        }
    }
}
