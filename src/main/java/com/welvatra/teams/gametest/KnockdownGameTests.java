/*
 * Drives KnockdownService directly against fake server players built from fixed names and checks
 * the rules of a knockdown: its timers, which damage sources knock down, the outcomes of a revive
 * hold, the self-revive roll, keeping the state across logout and login, and giving up. Each test
 * makes its own players with player(), hands them the lethal source from generic(), and checks
 * results with check(), which passes any failure text to the helper. Live knockdown state is
 * looked up by player UUID, while the FokTeamsKnocks and FokTeamsDowned entries sit in each
 * player's persistent data, so tests that depend on them clear them first. Revive permission comes
 * from TeamService teams, built with join().
 */
package com.welvatra.teams.gametest;

import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.knockdown.KnockdownService;
import com.welvatra.teams.team.TeamService;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * In-game tests for the knockdown lifecycle: timers, bypass rules, the 3-heart
 * revive, revive channels and range, logout persistence, the self-revive roll,
 * and bleed out.
 */
@GameTestHolder("fok_teams")
@PrefixGameTestTemplate(false)
public final class KnockdownGameTests {
	/**
	 * Structure template for every test here; with the prefix turned off, the bare name is used.
	 */
	private static final String TEMPLATE = "empty";

	/**
	 * Holds only static test methods and is never instantiated.
	 */
	private KnockdownGameTests() {
	}

	/* ---------------------------------------------------------------- *
	 *  timers                                                          *
	 * ---------------------------------------------------------------- */

	@GameTest(m_177046_ = TEMPLATE)
	public static void timersShortenAndReviveGivesThreeHearts(GameTestHelper helper) {
		ServerPlayer ann = player(helper, "kd_ann");
		ServerPlayer rex = player(helper, "kd_rex");
		// Isolate from knocks earlier tests in this class may already have added.
		ann.getPersistentData().m_128473_("FokTeamsKnocks");

		// Four rounds: the first and second timers, then the minimum twice, so the fourth
		// knockdown shows that the timer stays at its floor instead of shrinking further.
		int[] expectedSeconds = {
				TeamsConfig.KNOCKDOWN_SECONDS_FIRST.get(),
				TeamsConfig.KNOCKDOWN_SECONDS_SECOND.get(),
				TeamsConfig.KNOCKDOWN_SECONDS_MIN.get(),
				TeamsConfig.KNOCKDOWN_SECONDS_MIN.get()};
		// The default 60 -> 45 -> 30 schedule.
		check(helper, expectedSeconds[0] == 60 && expectedSeconds[1] == 45 && expectedSeconds[2] == 30,
				"default timers are not 60/45/30");

		// Each round knocks down and then revives, so every knockDown comes after one more earlier
		// knock on ann and starts from a standing player.
		for (int round = 0; round < expectedSeconds.length; round++) {
			KnockdownService.knockDown(ann, generic(helper));
			KnockdownService.Downed state = KnockdownService.state(ann.m_20148_());
			check(helper, state != null, "knockdown " + (round + 1) + " left the player standing");
			// Timers are kept in ticks at 20 per second, so the rounds expect 1200, 900, 600 and
			// 600.
			check(helper, state.totalTicks() == expectedSeconds[round] * 20,
					"knockdown " + (round + 1) + " timer was " + state.totalTicks() / 20 + " s");
			// The configured downed health is converted with floatValue so it can be compared with
			// the player's float health.
			check(helper, ann.m_21223_() == TeamsConfig.DOWNED_HEALTH.get().floatValue(),
					"downed health was " + ann.m_21223_());

			KnockdownService.revive(ann, rex);
			check(helper, !KnockdownService.isDowned(ann.m_20148_()), "revive left the player down");
			// 6.0 health is three hearts at two points per heart, and it is expected in every
			// round, whatever the timer was.
			check(helper, ann.m_21223_() == 6.0F, "revive gave " + ann.m_21223_() + " health, not 3 hearts");
			check(helper, ann.getForcedPose() == null, "revive left the crawl pose");
		}
		helper.m_177412_();
	}

	/* ---------------------------------------------------------------- *
	 *  what knocks down and what does not                              *
	 * ---------------------------------------------------------------- */

	@GameTest(m_177046_ = TEMPLATE)
	public static void onlyOrdinaryLethalDamageKnocksDown(GameTestHelper helper) {
		ServerPlayer bea = player(helper, "kd_bea");
		ServerPlayer rex = player(helper, "kd_rex2");

		// A plain generic hit on a standing survival player is the baseline case that must knock
		// down.
		check(helper, KnockdownService.shouldKnockDown(bea, generic(helper)),
				"a plain lethal hit did not knock down");
		// Admin kill and the void never knock down.
		check(helper, !KnockdownService.shouldKnockDown(bea, helper.m_177100_()
						.m_269111_().m_287172_()),
				"/kill knocked down");
		// Together with the previous check, this shows that the two excluded sources are refused
		// even though the player is standing and in survival.
		check(helper, !KnockdownService.shouldKnockDown(bea, helper.m_177100_()
						.m_269111_().m_269341_()),
				"the void knocked down");
		// bleed_out carries the bypasses_knockdown tag.
		DamageSource bleedOut = new DamageSource(helper.m_177100_().m_9598_()
				.m_175515_(Registries.f_268580_).m_246971_(KnockdownService.BLEED_OUT));
		// The source is built from the damage type registered as KnockdownService.BLEED_OUT, and
		// its tag is checked first, so a failure on the next check points at shouldKnockDown
		// rather than at a missing tag.
		check(helper, bleedOut.m_269533_(KnockdownService.BYPASSES_KNOCKDOWN),
				"bleed_out is not in fok_teams:bypasses_knockdown");
		check(helper, !KnockdownService.shouldKnockDown(bea, bleedOut),
				"a bypasses_knockdown source knocked down");

		// Already-downed players cannot be knocked down again.
		KnockdownService.knockDown(bea, generic(helper));
		// A second lethal hit while already downed must not start a new knockdown.
		check(helper, !KnockdownService.shouldKnockDown(bea, generic(helper)),
				"a downed player was knocked down again");
		// Revives bea so the creative check below is refused only because of the game mode, not
		// because she is still down.
		KnockdownService.revive(bea, rex);

		bea.m_143403_(GameType.CREATIVE);
		check(helper, !KnockdownService.shouldKnockDown(bea, generic(helper)),
				"a creative player was knocked down");
		// Switches bea back to survival once the creative case has been checked.
		bea.m_143403_(GameType.SURVIVAL);
		helper.m_177412_();
	}

	/* ---------------------------------------------------------------- *
	 *  revive channel                                                   *
	 * ---------------------------------------------------------------- */

	@GameTest(m_177046_ = TEMPLATE)
	public static void reviveChannelRules(GameTestHelper helper) {
		MinecraftServer server = helper.m_177100_().m_7654_();
		ServerPlayer lead = player(helper, "kd_lead");
		ServerPlayer down = player(helper, "kd_down");
		ServerPlayer mate = player(helper, "kd_mate");
		ServerPlayer outsider = player(helper, "kd_out");

		// lead creates the team and then joins down and mate, which leaves outsider as the only
		// player off the team.
		check(helper, TeamService.create(server, lead, "Knockdown Crew")
				== TeamService.Result.OK, "create failed");
		join(helper, server, lead, down);
		join(helper, server, lead, mate);

		// Everyone stands beside each other.
		for (ServerPlayer p : new ServerPlayer[]{lead, down, mate, outsider}) {
			// With everyone at one spot, distance cannot decide any result until lead is moved
			// away.
			p.m_6027_(0.5, 64.0, 0.5);
		}
		KnockdownService.knockDown(down, generic(helper));

		// The order matters: outsider is refused before any revive has begun, lead then starts and
		// continues one revive, mate is BUSY because lead already holds it, and lead targeting
		// himself is NOT_DOWNED.
		check(helper, KnockdownService.holdRevive(outsider, down)
						== KnockdownService.HoldResult.NOT_ALLOWED,
				"an outsider could revive");
		check(helper, KnockdownService.holdRevive(lead, down)
						== KnockdownService.HoldResult.STARTED,
				"a teammate could not start a revive");
		check(helper, KnockdownService.holdRevive(lead, down)
						== KnockdownService.HoldResult.CONTINUED,
				"holding again did not continue");
		check(helper, KnockdownService.holdRevive(mate, down)
						== KnockdownService.HoldResult.BUSY,
				"a second reviver took over");
		check(helper, KnockdownService.holdRevive(lead, lead)
						== KnockdownService.HoldResult.NOT_DOWNED,
				"a standing player could be revived");

		// Moves lead 20 blocks along x while the revive is still in progress, which must give
		// TOO_FAR.
		lead.m_6027_(20.5, 64.0, 0.5);
		check(helper, KnockdownService.holdRevive(lead, down)
						== KnockdownService.HoldResult.TOO_FAR,
				"a revive worked from 20 blocks");

		// Calls revive directly rather than going through holdRevive, which checks the standing-up
		// result on its own.
		KnockdownService.revive(down, mate);
		check(helper, !KnockdownService.isDowned(down.m_20148_()) && down.m_21223_() == 6.0F,
				"revive did not stand them up");

		// Disbanding removes the "Knockdown Crew" team again once the test is done.
		check(helper, TeamService.disband(server, lead) == TeamService.Result.OK, "disband failed");
		helper.m_177412_();
	}

	/* ---------------------------------------------------------------- *
	 *  self-revive roll and bleed out                                   *
	 * ---------------------------------------------------------------- */

	@GameTest(m_177046_ = TEMPLATE)
	public static void timerRunsOutRollsTheChance(GameTestHelper helper) {
		ServerPlayer cal = player(helper, "kd_cal");
		ServerPlayer dee = player(helper, "kd_dee");

		// The defaults are saved here and restored in the finally block, so later tests see 0.10
		// to 0.55 whatever happens in between.
		double oldMin = TeamsConfig.SELF_REVIVE_CHANCE_MIN.get();
		double oldMax = TeamsConfig.SELF_REVIVE_CHANCE_MAX.get();
		check(helper, oldMin == 0.10 && oldMax == 0.55,
				"default self-revive chance is not 10-55 %");
		try {
			// Guaranteed survive.
			TeamsConfig.SELF_REVIVE_CHANCE_MIN.set(1.0);
			TeamsConfig.SELF_REVIVE_CHANCE_MAX.set(1.0);
			KnockdownService.knockDown(cal, generic(helper));
			check(helper, KnockdownService.rollSelfRevive(cal), "a 100 % roll failed");
			check(helper, !KnockdownService.isDowned(cal.m_20148_())
							&& cal.m_21223_() == 6.0F,
					"self-revive did not stand up with 3 hearts");

			// Guaranteed bleed out dies for real.
			TeamsConfig.SELF_REVIVE_CHANCE_MIN.set(0.0);
			TeamsConfig.SELF_REVIVE_CHANCE_MAX.set(0.0);
			KnockdownService.knockDown(dee, generic(helper));
			check(helper, !KnockdownService.rollSelfRevive(dee), "a 0 % roll succeeded");
			check(helper, !KnockdownService.isDowned(dee.m_20148_()),
					"a failed roll left the player down");
			// Health at or below zero means the failed roll killed dee instead of leaving him
			// standing.
			check(helper, dee.m_21223_() <= 0.0F, "a failed roll did not bleed out");
		} finally {
			TeamsConfig.SELF_REVIVE_CHANCE_MIN.set(oldMin);
			TeamsConfig.SELF_REVIVE_CHANCE_MAX.set(oldMax);
		}
		helper.m_177412_();
	}

	/* ---------------------------------------------------------------- *
	 *  logout persistence and giving up                                 *
	 * ---------------------------------------------------------------- */

	@GameTest(m_177046_ = TEMPLATE)
	public static void logoutKeepsYouDownAndGiveUpEndsIt(GameTestHelper helper) {
		ServerPlayer eve = player(helper, "kd_eve");
		// Clears the stored knocks so that this knockdown does not depend on knockdowns from
		// earlier tests.
		eve.getPersistentData().m_128473_("FokTeamsKnocks");

		KnockdownService.knockDown(eve, generic(helper));
		// Saves the full timer so it can be compared with the restored one after login.
		int total = KnockdownService.state(eve.m_20148_()).totalTicks();

		// Leaving the server mid-knockdown keeps you down.
		KnockdownService.onLogout(eve);
		// After logout the live state must be gone, and the next check expects it to have moved
		// into persistent data under FokTeamsDowned.
		check(helper, !KnockdownService.isDowned(eve.m_20148_()), "logout left live state behind");
		check(helper, eve.getPersistentData().m_128441_("FokTeamsDowned"),
				"logout did not write the downed state");
		// Login must bring back the same total and at least 200 ticks (10 s) of remaining time,
		// and it must remove the saved entry from persistent data.
		KnockdownService.onLogin(eve);
		KnockdownService.Downed restored = KnockdownService.state(eve.m_20148_());
		check(helper, restored != null, "login did not restore the knockdown");
		check(helper, restored.totalTicks() == total && restored.ticksLeft() >= 200,
				"restored timer was wrong");
		check(helper, !eve.getPersistentData().m_128441_("FokTeamsDowned"),
				"login left the saved state on the player");

		// "Give up" bleeds out instead of waiting it out.
		KnockdownService.giveUp(eve);
		// giveUp must end the knockdown with health at or below zero rather than leaving the timer
		// running.
		check(helper, !KnockdownService.isDowned(eve.m_20148_()) && eve.m_21223_() <= 0.0F,
				"giving up did not bleed out");
		helper.m_177412_();
	}

	/* ---------------------------------------------------------------- *
	 *  helpers                                                          *
	 * ---------------------------------------------------------------- */

	private static DamageSource generic(GameTestHelper helper) {
		// Generic damage from the level's damage sources, used as the ordinary lethal hit in every
		// test.
		return helper.m_177100_().m_269111_().m_269264_();
	}

	private static ServerPlayer player(GameTestHelper helper, String name) {
		// A name-based UUID gives the same id for the same name on every run, so tests keep their
		// players apart with distinct names such as kd_rex and kd_rex2.
		UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
		return FakePlayerFactory.get(helper.m_177100_(), new GameProfile(id, name));
	}

	/**
	 * Invites member with the flag set to true and then has member accept, checking that both
	 * steps return OK.
	 */
	private static void join(GameTestHelper helper, MinecraftServer server, ServerPlayer leader,
	                         ServerPlayer member) {
		check(helper, TeamService.invite(server, leader, member, true) == TeamService.Result.OK,
				"setup invite refused for " + member.m_36316_().getName());
		check(helper, TeamService.accept(server, member) == TeamService.Result.OK,
				"setup accept refused for " + member.m_36316_().getName());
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
