package com.welvatra.teams.knockdown;

import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.network.DownedStatePacket;
import com.welvatra.teams.network.ModNetworking;
import com.welvatra.teams.team.Team;
import com.welvatra.teams.team.TeamService;
import com.welvatra.teams.team.TeamsData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Knockdown/revive rules. A lethal hit knocks the player down instead of killing
 * them: they crawl with a bleed-out timer, another player may revive them by
 * keeping up a revive hold, and on expiry they roll a random self-revive chance —
 * otherwise a bleed-out death (see {@link #rollSelfRevive}).
 *
 * <p>The downed state is held in memory here and synced to clients; only a player
 * who disconnects while downed gets an entry in their persistent data, so the
 * timer resumes when they log back in.
 */
public final class KnockdownService {
	/** Datapack damage type delivered to finish a bleed-out. */
	public static final ResourceKey<DamageType> BLEED_OUT = ResourceKey.m_135785_(
			Registries.f_268580_, new ResourceLocation("fok_teams", "bleed_out"));

	/** Damage types that bypass the knockdown grace so the death is real. */
	public static final TagKey<DamageType> BYPASSES_KNOCKDOWN = TagKey.m_203882_(
			Registries.f_268580_, new ResourceLocation("fok_teams", "bypasses_knockdown"));

	/** Movement-speed modifier applied while crawling. */
	private static final UUID CRAWL_MODIFIER = UUID.fromString("5d1f0b6e-6a43-4c8e-9a51-2f5c7d9e8b14");

	private static final String TAG_KNOCKS = "FokTeamsKnocks";
	private static final String TAG_DOWNED = "FokTeamsDowned";

	/** A revive hold counts as "still going" up to this many ticks after its last
	 *  renewal. */
	private static final int REVIVE_HOLD_GRACE_TICKS = 10;
	/** Downed state is broadcast this often while anyone is downed. */
	private static final int SYNC_INTERVAL_TICKS = 4;
	/** A restored timer is never shorter than this (~10s). */
	private static final int MIN_RESTORE_TICKS = 200;

	/**
	 * A downed player. {@code ticksLeft} counts down every tick while no one is
	 * reviving ({@code 20 * seconds}); {@code reviveTicks} counts up while being
	 * revived. The two are mutually exclusive.
	 */
	public static final class Downed {
		private final int totalTicks;
		private int ticksLeft;
		@Nullable private final UUID knocker;
		@Nullable private UUID reviver;
		private int reviveTicks;
		/** Server tick of the reviver's last hold renewal. */
		private int lastReviveHold;
		/** Server tick of the last external timer hold, or a far-past sentinel. */
		private int lastExternalHold = -(1 << 30);

		Downed(int totalTicks, int ticksLeft, @Nullable UUID knocker) {
			this.totalTicks = totalTicks;
			this.ticksLeft = ticksLeft;
			this.knocker = knocker;
		}

		public int totalTicks() { return this.totalTicks; }
		public int ticksLeft() { return this.ticksLeft; }
		@Nullable public UUID knocker() { return this.knocker; }
		@Nullable public UUID reviver() { return this.reviver; }
		public int reviveTicks() { return this.reviveTicks; }
	}

	/** Outcome of one revive-hold renewal, used to pick the reviver's feedback. */
	public enum HoldResult { STARTED, CONTINUED, NOT_DOWNED, NOT_ALLOWED, BUSY, TOO_FAR }

	/**
	 * Insertion order is kept, so tick and sync visit players in the order they went down.
	 */
	private static final Map<UUID, Downed> DOWNED = new LinkedHashMap<>();
	/** Whether the last broadcast was empty, so the all-clear still goes out once. */
	private static boolean announcedEmpty = true;

	private KnockdownService() {}

	// ---- Queries ----

	public static boolean isDowned(UUID player) {
		return DOWNED.containsKey(player);
	}

	@Nullable
	public static Downed state(UUID player) {
		return DOWNED.get(player);
	}

	/** How many times this player has been knocked down (drives escalation). */
	public static int knocks(ServerPlayer player) {
		return player.getPersistentData().m_128451_(TAG_KNOCKS);
	}

	/** Knock-down length in seconds for the given prior-knockdown count. */
	public static int timerSecondsFor(int priorKnocks) {
		return switch (priorKnocks) {
			case 0 -> TeamsConfig.KNOCKDOWN_SECONDS_FIRST.get();
			case 1 -> TeamsConfig.KNOCKDOWN_SECONDS_SECOND.get();
			default -> TeamsConfig.KNOCKDOWN_SECONDS_MIN.get();
		};
	}

	// ---- Knockdown ----

	/**
	 * Whether a lethal {@code source} should be intercepted into a knockdown for
	 * this player right now. {@code false} means the death proceeds normally —
	 * for players already downed, creative/spectator players, bypassing damage
	 * types, and team-less players when a team is required.
	 */
	public static boolean shouldKnockDown(ServerPlayer player, DamageSource source) {
		if (!TeamsConfig.KNOCKDOWN_ENABLED.get()) return false;
		// An already-downed player is not knocked down again, so a second lethal hit kills.
		if (isDowned(player.m_20148_())) return false;
		if (player.m_5833_() || player.m_7500_()) return false;
		if (source.m_269533_(DamageTypeTags.f_268738_)) return false;
		if (source.m_269533_(BYPASSES_KNOCKDOWN)) return false;
		if (TeamsConfig.KNOCKDOWN_REQUIRES_TEAM.get()
				&& TeamService.teamOf(player.f_8924_, player.m_20148_()) == null) return false;
		return true;
	}

	/** Put {@code player} into a timed knock-down (caller has already cancelled
	 *  the death). Assumes {@link #shouldKnockDown} returned true. */
	public static void knockDown(ServerPlayer player, DamageSource source) {
		int prior = knocks(player);
		// The stored count is raised before the timer is picked, but the timer uses the old value.
		// The first knock uses KNOCKDOWN_SECONDS_FIRST, the second uses SECOND, and every later
		// one uses MIN.
		player.getPersistentData().m_128405_(TAG_KNOCKS, prior + 1);

		// Seconds become ticks at 20 per second, for example 30 s gives 600 ticks.
		int ticks = timerSecondsFor(prior) * 20;
		// Self-inflicted and non-player damage leave the knocker null, so a later bleed-out
		// credits no one.
		UUID knocker = (source.m_7639_() instanceof Player attacker && attacker != player)
				? attacker.m_20148_() : null;
		DOWNED.put(player.m_20148_(), new Downed(ticks, ticks, knocker));

		player.m_21153_(TeamsConfig.DOWNED_HEALTH.get().floatValue());
		applyBody(player);

		player.m_213846_(Component.m_237110_("message.fok_teams.knockdown.down", ticks / 20)
				.m_130940_(ChatFormatting.RED));
		Team team = TeamService.teamOf(player.f_8924_, player.m_20148_());
		if (team != null) TeamService.broadcast(player.f_8924_, team,
				Component.m_237110_("message.fok_teams.knockdown.teammate_down", player.m_5446_())
						.m_130940_(ChatFormatting.GOLD));
		sync(player.f_8924_);
	}

	// ---- Revive ----

	/**
	 * Whether {@code reviver} may revive {@code target}: reviver is not the
	 * target, not downed themself, and not a spectator. If
	 * {@link TeamsConfig#REVIVE_REQUIRES_TEAMMATE} is set it must be a teammate.
	 */
	public static boolean mayRevive(ServerPlayer reviver, ServerPlayer target) {
		if (reviver == target) return false;
		if (isDowned(reviver.m_20148_())) return false;
		if (reviver.m_5833_()) return false;
		if (TeamsConfig.REVIVE_REQUIRES_TEAMMATE.get()
				&& !TeamsData.get(reviver.f_8924_).areTeammates(reviver.m_20148_(), target.m_20148_()))
			return false;
		return true;
	}

	/**
	 * Applies one revive-hold renewal by {@code reviver} on the downed
	 * {@code target}. Returns the outcome so the caller can give feedback.
	 */
	public static HoldResult holdRevive(ServerPlayer reviver, ServerPlayer target) {
		Downed downed = DOWNED.get(target.m_20148_());
		if (downed == null) return HoldResult.NOT_DOWNED;
		if (!mayRevive(reviver, target)) return HoldResult.NOT_ALLOWED;
		if (!inRange(reviver, target)) return HoldResult.TOO_FAR;

		int now = reviver.f_8924_.m_129921_();
		if (downed.reviver != null && !downed.reviver.equals(reviver.m_20148_())) {
			return HoldResult.BUSY;
		}
		// The hold is renewed only after the BUSY check, so a second player pressing on an
		// occupied target never extends the first reviver's hold.
		downed.lastReviveHold = now;
		if (downed.reviver != null) return HoldResult.CONTINUED;

		downed.reviver = reviver.m_20148_();
		downed.reviveTicks = 0;
		target.m_213846_(Component.m_237110_("message.fok_teams.knockdown.being_revived", reviver.m_5446_())
				.m_130940_(ChatFormatting.GREEN));
		sync(reviver.f_8924_);
		return HoldResult.STARTED;
	}

	private static boolean inRange(ServerPlayer reviver, ServerPlayer target) {
		double range = TeamsConfig.REVIVE_RANGE.get();
		return reviver.m_9236_() == target.m_9236_()
				&& reviver.m_20280_(target) <= range * range;
	}

	/**
	 * Pauses a downed player's bleed-out timer. The hold lasts only a short grace
	 * window after each call, so callers must keep renewing it.
	 *
	 * @return true if {@code target} is downed and the timer is now held open
	 */
	public static boolean holdTimer(ServerPlayer target) {
		Downed downed = DOWNED.get(target.m_20148_());
		if (downed == null) return false;
		downed.lastExternalHold = target.f_8924_.m_129921_();
		return true;
	}

	// ---- Tick ----

	/**
	 * Advances the downed table one server tick: counts down bleed-out timers,
	 * progresses active revives, and resolves expirations. Broadcasts state to
	 * clients periodically and once when it empties (so render state clears).
	 */
	public static void tick(MinecraftServer server) {
		if (DOWNED.isEmpty()) {
			// sync sets announcedEmpty from the entry count, so exactly one empty broadcast goes
			// out after the last player leaves the table, and later idle ticks send nothing.
			if (!announcedEmpty) sync(server);
			return;
		}
		int now = server.m_129921_();

		// Outcomes are collected and run after the loop because revive, rollSelfRevive and
		// bleedOut remove entries from DOWNED and call sync; doing that while the iterator is open
		// would fail with a ConcurrentModificationException.
		List<Runnable> outcomes = new ArrayList<>();
		Iterator<Map.Entry<UUID, Downed>> it = DOWNED.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, Downed> entry = it.next();
			ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
			if (player == null || !player.m_6084_()) {
				it.remove(); // offline or dead — drop quietly
				continue;
			}
			Downed downed = entry.getValue();

			// Re-assert crawl pose in case anything reset it.
			if (player.getForcedPose() != Pose.SWIMMING) player.setForcedPose(Pose.SWIMMING);

			if (downed.reviver != null) {
				// Being revived: progress only while the reviver keeps holding.
				ServerPlayer reviver = server.m_6846_().m_11259_(downed.reviver);
				boolean holding = (reviver != null && reviver.m_6084_()
						&& !isDowned(reviver.m_20148_())
						&& inRange(reviver, player)
						&& now - downed.lastReviveHold <= REVIVE_HOLD_GRACE_TICKS);
				if (!holding) {
					if (reviver != null) reviver.m_213846_(
							Component.m_237110_("message.fok_teams.knockdown.revive_broken", player.m_5446_())
									.m_130940_(ChatFormatting.GRAY));
					downed.reviver = null;
					downed.reviveTicks = 0;
					// A broken revive skips the bleed-out countdown for this tick; the timer
					// resumes on the next tick with no reviver.
					continue;
				}
				int needed = TeamsConfig.REVIVE_SECONDS.get() * 20;
				if (++downed.reviveTicks >= needed) {
					outcomes.add(() -> revive(player, reviver));
				}
			} else {
				// Bleed-out timer. An external hold can pause it while the renewal
				// is fresh; once the hold times out the timer resumes.
				boolean timerHeld = now - downed.lastExternalHold <= REVIVE_HOLD_GRACE_TICKS;
				// The timer counts down only while there is no reviver and no fresh external hold,
				// so ticksLeft stays frozen for the whole revive.
				if (!timerHeld && --downed.ticksLeft <= 0) {
					outcomes.add(() -> rollSelfRevive(player));
				}
			}
		}
		outcomes.forEach(Runnable::run);

		// Periodic broadcast on every fourth server tick, for example ticks 100, 104, 108.
		if (now % SYNC_INTERVAL_TICKS == 0) sync(server);
	}

	/** A completed revive hold: stand the target up. */
	public static void revive(ServerPlayer target, ServerPlayer reviver) {
		Downed downed = DOWNED.remove(target.m_20148_());
		// A null here means the entry was already removed, and then no messages are sent.
		if (downed == null) return;
		standUp(target);
		target.m_213846_(Component.m_237110_("message.fok_teams.knockdown.revived_by", reviver.m_5446_())
				.m_130940_(ChatFormatting.GREEN));
		reviver.m_213846_(Component.m_237110_("message.fok_teams.knockdown.you_revived", target.m_5446_())
				.m_130940_(ChatFormatting.GREEN));
		sync(target.f_8924_);
	}

	/**
	 * Resolve bleed-out with a weighted roll. Each call randomises the success
	 * chance between {@code MIN} and {@code MAX}, then rolls against it; a failed
	 * roll bleeds the player out.
	 *
	 * @return true if the player self-revived
	 */
	public static boolean rollSelfRevive(ServerPlayer player) {
		// A player no longer downed is left alone, with no roll and no bleed-out.
		if (!isDowned(player.m_20148_())) return false;
		double lo = TeamsConfig.SELF_REVIVE_CHANCE_MIN.get();
		// hi is raised to lo when the config has MAX below MIN, which makes the chance equal to
		// lo. For example, lo 0.1, hi 0.3 and a first roll of 0.5 give a chance of 0.2, shown as
		// "20".
		double hi = Math.max(lo, TeamsConfig.SELF_REVIVE_CHANCE_MAX.get());
		double chance = lo + player.m_217043_().m_188500_() * (hi - lo);
		// Locale.ROOT keeps the percentage digits independent of the server locale.
		String pct = String.format(Locale.ROOT, "%.0f", chance * 100.0);

		boolean success = player.m_217043_().m_188500_() < chance;
		if (success) {
			DOWNED.remove(player.m_20148_());
			standUp(player);
			player.m_213846_(
					Component.m_237110_("message.fok_teams.knockdown.self_revived", pct)
							.m_130940_(ChatFormatting.GREEN));
			sync(player.f_8924_);
			return true;
		}
		player.m_213846_(
				Component.m_237110_("message.fok_teams.knockdown.self_revive_failed", pct)
						.m_130940_(ChatFormatting.DARK_RED));
		bleedOut(player);
		return false;
	}

	/** Voluntary bleed-out. */
	public static void giveUp(ServerPlayer player) {
		if (isDowned(player.m_20148_())) bleedOut(player);
	}

	/** Finish a downed player off with the dedicated bleed-out damage type. */
	public static void bleedOut(ServerPlayer player) {
		// The entry is removed before the damage is dealt, so onDeath finds nothing for this
		// player and does not sync a second time.
		Downed downed = DOWNED.remove(player.m_20148_());
		clearBody(player);
		ServerPlayer knocker = (downed != null && downed.knocker != null)
				? player.f_8924_.m_6846_().m_11259_(downed.knocker) : null;
		DamageSource death = new DamageSource(
				player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(BLEED_OUT),
				knocker);
		// Lethal amount so the normal damage and death path runs.
		player.m_6469_(death, Float.MAX_VALUE);
		// If the lethal hit left the player alive, health is zeroed and the death is run directly
		// with the same source, so the knocker is still credited.
		if (player.m_6084_()) {
			// The damage didn't kill: force the death through.
			player.m_21153_(0.0F);
			player.m_6667_(death);
		}
		sync(player.f_8924_);
	}

	private static void standUp(ServerPlayer player) {
		clearBody(player);
		// Capped at max health so a configured revive health above it cannot overfill.
		player.m_21153_(Math.min(player.m_21233_(), TeamsConfig.REVIVE_HEALTH.get().floatValue()));
		// Brief invulnerability after standing up.
		player.f_19802_ = 20;
	}

	// ---- Body state ----

	private static void applyBody(ServerPlayer player) {
		player.m_8127_(); // dismount
		player.m_6858_(false); // stop sprinting
		player.setForcedPose(Pose.SWIMMING);
		AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
		// The modifier is added only when absent, because applyBody runs both on knockdown and on
		// login and must not stack a second modifier with the same UUID.
		if (speed != null && speed.m_22111_(CRAWL_MODIFIER) == null) {
			speed.m_22118_(new AttributeModifier(CRAWL_MODIFIER, "fok_teams downed crawl",
					TeamsConfig.DOWNED_SPEED_MULTIPLIER.get() - 1.0,
					AttributeModifier.Operation.MULTIPLY_TOTAL));
		}
	}

	private static void clearBody(ServerPlayer player) {
		player.setForcedPose(null);
		AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
		if (speed != null) speed.m_22120_(CRAWL_MODIFIER);
	}

	// ---- Connection events ----

	/** A downed player died: clean up their downed state. */
	public static void onDeath(ServerPlayer player) {
		if (DOWNED.remove(player.m_20148_()) != null) {
			clearBody(player);
			sync(player.f_8924_);
		}
	}

	/** Downed player disconnecting: persist their state so the timer resumes. */
	public static void onLogout(ServerPlayer player) {
		// Only an existing entry is persisted. The entry is taken out of the table so the tick
		// loop does not drop it first.
		Downed downed = DOWNED.remove(player.m_20148_());
		if (downed == null) return;
		CompoundTag tag = new CompoundTag();
		tag.m_128405_("Total", downed.totalTicks);
		tag.m_128405_("Left", downed.ticksLeft);
		if (downed.knocker != null) tag.m_128362_("Knocker", downed.knocker);
		player.getPersistentData().m_128365_(TAG_DOWNED, tag);
		clearBody(player);
		sync(player.f_8924_);
	}

	/** Downed player reconnecting: restore their timer (clamped) and crawl. */
	public static void onLogin(ServerPlayer player) {
		CompoundTag data = player.getPersistentData();
		// A missing tag or a dead player discards any saved state, so a stale entry never survives
		// to a later login.
		if (!data.m_128441_(TAG_DOWNED) || !player.m_6084_()) {
			data.m_128473_(TAG_DOWNED);
			return;
		}
		CompoundTag tag = data.m_128469_(TAG_DOWNED);
		// The tag is removed before the state is rebuilt, so a second login cannot restore the
		// same knockdown again.
		data.m_128473_(TAG_DOWNED);

		UUID knocker = tag.m_128403_("Knocker") ? tag.m_128342_("Knocker") : null;
		// The total is kept at 1 or more so it is never zero when sent to clients.
		int total = Math.max(1, tag.m_128451_("Total"));
		// The restored timer is raised to at least 200 ticks. A saved value of 40 comes back as
		// 200, and 900 stays 900.
		int left = Math.max(MIN_RESTORE_TICKS, tag.m_128451_("Left"));
		DOWNED.put(player.m_20148_(), new Downed(total, left, knocker));

		applyBody(player);
		player.m_213846_(Component.m_237115_("message.fok_teams.knockdown.still_down")
				.m_130940_(ChatFormatting.RED));
		sync(player.f_8924_);
	}

	public static void onServerStopped() {
		DOWNED.clear();
		announcedEmpty = true;
	}

	// ---- Sync ----

	/** Broadcast the downed set to every client that can receive the channel,
	 *  filtered per recipient by {@link #entriesFor}. */
	public static void sync(MinecraftServer server) {
		int reviveTotal = TeamsConfig.REVIVE_SECONDS.get() * 20;
		List<DownedStatePacket.Entry> entries = new ArrayList<>(DOWNED.size());
		DOWNED.forEach((id, downed) -> entries.add(new DownedStatePacket.Entry(
				id, downed.ticksLeft, downed.totalTicks,
				downed.reviver == null ? 0f : Math.min(1f, downed.reviveTicks / (float) reviveTotal),
				downed.reviver)));
		announcedEmpty = entries.isEmpty();
		for (ServerPlayer recipient : server.m_6846_().m_11314_()) {
			if (ModNetworking.canReceive(recipient)) {
				ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> recipient),
						new DownedStatePacket(entriesFor(recipient, entries), reviveTotal));
			}
		}
	}

	/**
	 * The slice of {@code entries} {@code recipient} is allowed to see: only the
	 * downed player themself, their reviver, their teammates, and anyone in the
	 * same level within the server view distance of the downed body receive
	 * their entry.
	 * Pure filter: no side effects, safe to call off the send loop.
	 */
	public static List<DownedStatePacket.Entry> entriesFor(ServerPlayer recipient,
			List<DownedStatePacket.Entry> entries) {
		// An empty input is returned as the same list rather than a copy.
		if (entries.isEmpty()) return entries;
		MinecraftServer server = recipient.f_8924_;
		TeamsData teams = TeamsData.get(server);
		// View distance is counted in chunks, at 16 blocks per chunk. A distance of 10 gives 160
		// blocks, which is compared squared below against the squared distance.
		double radius = server.m_6846_().m_11312_() * 16.0; // server view distance in blocks
		List<DownedStatePacket.Entry> visible = new ArrayList<>(entries.size());
		for (DownedStatePacket.Entry entry : entries) {
			if (entry.id().equals(recipient.m_20148_())
					|| recipient.m_20148_().equals(entry.reviver())
					|| teams.areTeammates(recipient.m_20148_(), entry.id())) {
				visible.add(entry);
				continue;
			}
			ServerPlayer downed = server.m_6846_().m_11259_(entry.id());
			if (downed != null && downed.m_9236_() == recipient.m_9236_()
					&& downed.m_20280_(recipient) <= radius * radius) {
				visible.add(entry);
			}
		}
		return visible;
	}
}
