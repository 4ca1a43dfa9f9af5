/*
 * Tests privacy rules: how KnockdownService.entriesFor filters downed-state packet entries for
 * each viewer, how TeamService ties a create reply to the prompt it answers and judges in-person
 * reach, what the /teams admin subcommands do when run from the server console, how a player is
 * forgotten, and how kicking works by member name. Players are fake players made from fixed names;
 * teams are built through TeamService, commands go through the server's command dispatcher, and
 * results are read back from TeamService, TeamsData, StatsData and the scoreboard. Most tests
 * disband in a finally block, so their team names do not remain for later tests.
 */
package com.welvatra.teams.gametest;

import com.welvatra.teams.knockdown.KnockdownService;
import com.welvatra.teams.network.DownedStatePacket;
import com.welvatra.teams.stats.StatsData;
import com.welvatra.teams.stats.StatsService;
import com.welvatra.teams.team.Team;
import com.welvatra.teams.team.TeamService;
import com.welvatra.teams.team.TeamsData;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * In-game tests for privacy: the no-radar rule on downed players,
 * the create-reply binding, the in-person reach rule, the
 * {@code /teams admin} operator toolbox, and the right to be forgotten.
 */
@GameTestHolder("fok_teams")
@PrefixGameTestTemplate(false)
public final class PrivacyGameTests {
	/**
	 * Structure template for every test here; with the prefix turned off, the bare name is used.
	 */
	private static final String TEMPLATE = "empty";

	/**
	 * Holds only static test methods and is never instantiated.
	 */
	private PrivacyGameTests() {
	}

	/* ---------------------------------------------------------------- *
	 *  no radar                                                         *
	 * ---------------------------------------------------------------- */

	@GameTest(m_177046_ = TEMPLATE)
	public static void downedStateIsNoRadar(GameTestHelper helper) {
		// down leads a team that mate joins; medic and stranger stay off the team.
		MinecraftServer server = helper.m_177100_().m_7654_();
		ServerPlayer down = player(helper, "priv_down");
		ServerPlayer mate = player(helper, "priv_mate");
		ServerPlayer medic = player(helper, "priv_medic");
		ServerPlayer stranger = player(helper, "priv_stranger");
		try {
			check(helper, TeamService.create(server, down, "Priv Squad")
					== TeamService.Result.OK, "create failed");
			check(helper, TeamService.invite(server, down, mate, true) == TeamService.Result.OK,
					"invite failed");
			check(helper, TeamService.accept(server, mate) == TeamService.Result.OK,
					"accept failed");

			// Far apart: nobody is in proximity range.
			mate.m_6034_(down.m_20185_() + 5000, down.m_20186_(), down.m_20189_());
			stranger.m_6034_(down.m_20185_() + 5000, down.m_20186_(), down.m_20189_());

			// There are two entries: down's own entry with no reviver, and a downed player with a
			// random id that names medic as reviver, which lets the reviver rule be tested without
			// medic being near or on a team.
			List<DownedStatePacket.Entry> entries = List.of(
					new DownedStatePacket.Entry(down.m_20148_(), 600, 1200, 0.0F, null),
					new DownedStatePacket.Entry(UUID.randomUUID(), 600, 1200, 0.5F,
							medic.m_20148_()));

			// A far stranger gets nothing.
			check(helper, KnockdownService.entriesFor(stranger, entries).isEmpty(),
					"a far stranger heard about downed players");
			// Self is always informed.
			check(helper, KnockdownService.entriesFor(down, entries).stream()
							.anyMatch(e -> e.id().equals(down.m_20148_())),
					"the downed player did not hear about themselves");
			// A far teammate is informed about exactly their downed teammate.
			check(helper, KnockdownService.entriesFor(mate, entries).size() == 1,
					"a far teammate did not get exactly their teammate");
			// The reviver still sees their patient.
			List<DownedStatePacket.Entry> close = KnockdownService.entriesFor(medic, entries);
			// medic must get only the entry that names them as reviver, not down's entry.
			check(helper, close.size() == 1 && medic.m_20148_().equals(close.get(0).reviver()),
					"the reviver lost sight of their patient");
		} finally {
			// Runs in finally, so the "Priv Squad" team is removed whatever the checks find.
			TeamService.disband(server, down);
		}
		helper.m_177412_();
	}

	/* ---------------------------------------------------------------- *
	 *  create-reply security                                            *
	 * ---------------------------------------------------------------- */

	@GameTest(m_177046_ = TEMPLATE)
	public static void createReplyIsBoundAndInPerson(GameTestHelper helper) {
		ServerPlayer asker = player(helper, "priv_asker");
		ServerPlayer clicked = player(helper, "priv_clicked");
		ServerPlayer other = player(helper, "priv_other");

		// Forged/unsolicited reply naming the wrong UUID is dropped.
		TeamService.rememberCreatePrompt(asker.m_20148_(), clicked.m_20148_());
		// A consume that names a different player than the remembered prompt must return false.
		check(helper, !TeamService.consumeCreatePrompt(asker.m_20148_(), other.m_20148_()),
				"a reply named someone the server never asked about");
		// The prompt was consumed by the bad reply: the real one is now refused too.
		check(helper, !TeamService.consumeCreatePrompt(asker.m_20148_(), clicked.m_20148_()),
				"a prompt survived a mismatched reply");

		// The real reply works — exactly once.
		TeamService.rememberCreatePrompt(asker.m_20148_(), clicked.m_20148_());
		// The prompt is remembered again because the mismatched reply above used up the first one.
		check(helper, TeamService.consumeCreatePrompt(asker.m_20148_(), clicked.m_20148_()),
				"the real reply was refused");
		// A second consume of the same pair must fail, so each prompt can be answered only once.
		check(helper, !TeamService.consumeCreatePrompt(asker.m_20148_(), clicked.m_20148_()),
				"a prompt could be replayed");

		// In-person check: within the radius counts, far away does not; you are
		// not in person with yourself.
		clicked.m_6034_(asker.m_20185_() + 3, asker.m_20186_(), asker.m_20189_());
		// 3 blocks must count as in person and 20 must not, so the radius falls between the two.
		check(helper, TeamService.inPersonReach(asker, clicked), "3 blocks is not in person");
		clicked.m_6034_(asker.m_20185_() + 20, asker.m_20186_(), asker.m_20189_());
		check(helper, !TeamService.inPersonReach(asker, clicked), "20 blocks counted as in person");
		check(helper, !TeamService.inPersonReach(asker, asker), "a player is in person with themselves");
		helper.m_177412_();
	}

	/* ---------------------------------------------------------------- *
	 *  operator toolbox                                                 *
	 * ---------------------------------------------------------------- */

	@GameTest(m_177046_ = TEMPLATE)
	public static void operatorToolsModerateTeams(GameTestHelper helper) {
		MinecraftServer server = helper.m_177100_().m_7654_();
		// The console source is used to run the admin commands; the non-operator case below uses
		// lead's own source instead.
		CommandSourceStack console = server.m_129893_();
		ServerPlayer lead = player(helper, "priv_oplead");
		ServerPlayer member = player(helper, "priv_opmember");
		try {
			check(helper, TeamService.create(server, lead, "Rude Name") == TeamService.Result.OK,
					"create failed");
			check(helper, TeamService.invite(server, lead, member, true) == TeamService.Result.OK,
					"invite failed");
			check(helper, TeamService.accept(server, member) == TeamService.Result.OK,
					"accept failed");
			// The checks below read name() from this same Team object, so they expect an admin
			// rename to update it in place.
			Team team = TeamService.teamOf(server, lead.m_20148_());

			// Admin rename runs through the same name rules.
			server.m_129892_().m_230957_(console,
					"teams admin rename \"Rude Name\" Polite Name");
			check(helper, team.name().equals("Polite Name"),
					"admin rename did not apply: " + team.name());
			// The scoreboard team is looked up by team.id(), and its display text must match the
			// new name as well.
			check(helper, server.m_129896_().m_83489_(team.id()).m_83364_().getString()
							.equals("Polite Name"),
					"admin rename did not reach the scoreboard");
			// A name with angle brackets must be refused, which leaves the team called "Polite
			// Name".
			server.m_129892_().m_230957_(console,
					"teams admin rename \"Polite Name\" Bad<Name>");
			check(helper, team.name().equals("Polite Name"), "admin rename skipped the name rules");

			// Admin remove takes the member off the team.
			server.m_129892_().m_230957_(console, "teams admin remove priv_opmember");
			check(helper, TeamService.teamOf(server, member.m_20148_()) == null,
					"admin remove left the member on the team");

			// Admin disband ends the team.
			server.m_129892_().m_230957_(console, "teams admin disband \"Polite Name\"");
			// Admin disband must remove the team from both TeamService and the scoreboard.
			check(helper, TeamService.teamOf(server, lead.m_20148_()) == null,
					"admin disband left the team");
			check(helper, server.m_129896_().m_83489_(team.id()) == null,
					"admin disband left the scoreboard team");

			// The toolbox is op-only: a non-operator's admin disband leaves
			// their own team standing.
			server.m_129892_().m_230957_(lead.m_20203_(), "teams create Not An Op");
			// Runs as lead, who is not an operator: lead creates a team, then tries admin disband
			// on it, and the team must still exist.
			server.m_129892_().m_230957_(lead.m_20203_(), "teams admin disband \"Not An Op\"");
			check(helper, TeamService.teamOf(server, lead.m_20148_()) != null,
					"a non-operator ran /teams admin");
		} finally {
			// Disbands whatever team lead leads at this point, including "Not An Op".
			TeamService.disband(server, lead);
		}
		helper.m_177412_();
	}

	/* ---------------------------------------------------------------- *
	 *  right to be forgotten                                            *
	 * ---------------------------------------------------------------- */

	@GameTest(m_177046_ = TEMPLATE)
	public static void forgetErasesEverything(GameTestHelper helper) {
		MinecraftServer server = helper.m_177100_().m_7654_();
		CommandSourceStack console = server.m_129893_();
		ServerPlayer gone = player(helper, "priv_gone");
		ServerPlayer killer = player(helper, "priv_killer");
		ServerPlayer invitee = player(helper, "priv_invitee");
		try {
			check(helper, TeamService.create(server, gone, "Erase Me") == TeamService.Result.OK,
					"create failed");
			check(helper, TeamService.invite(server, gone, invitee, true) == TeamService.Result.OK,
					"invite failed");
			// Records a stats event for gone with a source built from killer, so that both players
			// have an entry before forget runs.
			StatsService.record(server, gone,
					helper.m_177100_().m_269111_().m_269075_(killer));
			check(helper, StatsData.get(server).entry(gone.m_20148_()) != null, "setup: no record");

			// Known-name lookup ignores case.
			check(helper, TeamService.findKnown(server, "PRIV_GONE") != null,
					"a known name did not resolve");
			// Together with the uppercase lookup above, this shows that findKnown matches names
			// without regard to case and returns null for a name it has never seen.
			check(helper, TeamService.findKnown(server, "priv_never_seen_here") == null,
					"an unknown name resolved");

			// Forget runs from the console by name, and the checks below expect it to clear the
			// team, the now-empty team, gone's stats and the open invite to invitee.
			server.m_129892_().m_230957_(console, "teams admin forget priv_gone");

			check(helper, TeamService.teamOf(server, gone.m_20148_()) == null,
					"forget left the team membership");
			check(helper, TeamsData.get(server).byName("Erase Me") == null,
					"forget left an empty team behind");
			check(helper, StatsData.get(server).entry(gone.m_20148_()) == null,
					"forget left the kill/death record");
			check(helper, TeamService.pendingInvite(invitee.m_20148_()) == null,
					"forget left an invite from them open");
			// Other players' records are untouched.
			check(helper, StatsData.get(server).entry(killer.m_20148_()) != null,
					"forget touched someone else's record");

			// Second forget: nothing left to find.
			check(helper, !TeamService.forget(server, gone.m_20148_()),
					"forgetting twice found something");
		} finally {
			// Disbands in finally in case a check stops the test before forget has removed gone's
			// team.
			TeamService.disband(server, gone);
		}
		helper.m_177412_();
	}

	/**
	 * Kick goes through the command using the member's name rather than a UUID.
	 */
	@GameTest(m_177046_ = TEMPLATE)
	public static void kickByMemberName(GameTestHelper helper) {
		MinecraftServer server = helper.m_177100_().m_7654_();
		ServerPlayer lead = player(helper, "priv_kicklead");
		ServerPlayer member = player(helper, "priv_kickee");
		try {
			check(helper, TeamService.create(server, lead, "Kick Crew") == TeamService.Result.OK,
					"create failed");
			check(helper, TeamService.invite(server, lead, member, true) == TeamService.Result.OK,
					"invite failed");
			check(helper, TeamService.accept(server, member) == TeamService.Result.OK,
					"accept failed");

			// A name that is not on the team is refused.
			server.m_129892_().m_230957_(lead.m_20203_(), "teams kick Notch");
			// Kicking a name that is not on the team must leave the real member in place.
			check(helper, TeamService.teamOf(server, member.m_20148_()) != null,
					"kick of a stranger removed someone");

			// The member's name works, any case.
			server.m_129892_().m_230957_(lead.m_20203_(), "teams kick PRIV_KICKEE");
			// The name is given in uppercase, so the kick must match member names without regard
			// to case.
			check(helper, TeamService.teamOf(server, member.m_20148_()) == null,
					"kick by name (any case) did not remove the member");
		} finally {
			TeamService.disband(server, lead);
		}
		helper.m_177412_();
	}

	/* ---------------------------------------------------------------- *
	 *  helpers                                                          *
	 * ---------------------------------------------------------------- */

	private static ServerPlayer player(GameTestHelper helper, String name) {
		// A name-based UUID gives the same id for the same name on every run, so each distinct
		// name stands for a separate fake player.
		UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
		return FakePlayerFactory.get(helper.m_177100_(), new GameProfile(id, name));
	}

	/**
	 * A true condition does nothing, and a false one passes the failure text to the helper.
	 */
	private static void check(GameTestHelper helper, boolean condition, String failure) {
		if (!condition) {
			helper.m_177284_(failure);
		}
	}
}
