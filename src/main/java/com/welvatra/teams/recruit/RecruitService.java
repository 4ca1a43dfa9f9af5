/*
 * Manages hired recruits. hire() runs its checks, founds a squad team when the buyer has none,
 * charges credits, stores a record in RecruitData and spawns the entity. The records in
 * RecruitData are the lasting state. Each record holds the UUID of its current entity, and live()
 * finds that entity by scanning every level. Forge events keep the records and the entities in
 * step: a tick every PRESENCE_TICKS respawns missing recruits beside online owners, logout saves
 * health and despawns the entities, and a death removes the matching record. Attack and hurt
 * handlers stop damage between allies and credit recruit damage to the owner.
 */
package com.welvatra.teams.recruit;

import com.welvatra.teams.compat.CreditsCompat;
import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.recruit.goal.FollowOwnerGoal;
import com.welvatra.teams.registry.TeamsRegistry;
import com.welvatra.teams.team.Team;
import com.welvatra.teams.team.TeamService;
import com.welvatra.teams.team.TeamsData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Hire billing, summoning, recall, death and participation. */
@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RecruitService {

    /** Server ticks between presence checks — once every two seconds. */
    private static final int PRESENCE_TICKS = 40;

    private RecruitService() {
    }

    /**
     * Outcomes of hire(), listed in the order its checks run. TOO_POOR is also returned when the
     * charge itself is refused after the balance check passed.
     */
    public enum HireResult {
        OK,
        DISABLED,
        NO_CREDITS_MOD,
        SQUAD_FULL,
        TOO_POOR,
        NO_TEAM;

        /**
         * The key is built from the lowercased constant name, so SQUAD_FULL gives
         * message.fok_teams.recruit.result.squad_full.
         */
        public String messageKey() {
            return "message.fok_teams.recruit.result." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * One line in the GUI, for a player or a recruit. For a recruit without a live
     * entity, {@code health} is the last value stored on its record.
     */
    public record SquadEntry(UUID id, String name, boolean recruit, String ownerName, boolean mine,
            int tier, int weapon, float health, float maxHealth, boolean online) {
    }

    /** The squad a player would see in the GUI, recruits included. */
    public static List<SquadEntry> squad(MinecraftServer server, ServerPlayer viewer) {
        List<SquadEntry> entries = new ArrayList<>();
        Team team = TeamService.teamOf(server, viewer.m_20148_());
        List<UUID> members = new ArrayList<>();

        // With no team the viewer is the only member. Their row is marked mine and online.
        if (team == null) {
            entries.add(new SquadEntry(viewer.m_20148_(), viewer.m_36316_().getName(),
                    false, "", true, 0, 0, viewer.m_21223_(), viewer.m_21233_(), true));
            members.add(viewer.m_20148_());
        } else {
            // Team members come in the team's own order. An offline member gets health 0, max 20
            // and online false, and mine is true only on the viewer's row.
            team.members().forEach((id, name) -> {
                ServerPlayer online = server.m_6846_().m_11259_(id);
                entries.add(new SquadEntry(id, name, false, "", id.equals(viewer.m_20148_()),
                        0, 0, online == null ? 0 : online.m_21223_(),
                        online == null ? 20 : online.m_21233_(), online != null));
                members.add(id);
            });
        }

        // The second pass appends recruits after all player rows, grouped by member. The owner
        // label is the member's name as the team stores it, or the viewer's own name when there is
        // no team.
        RecruitData data = RecruitData.get(server);
        for (UUID member : members) {
            String owner = team == null ? viewer.m_36316_().getName() : team.memberName(member);
            for (RecruitData.Record record : data.of(member)) {
                RecruitEntity live = live(server, record);
                // Health comes from the live entity when one is found, else from the record. Max
                // health always comes from the tier, and online only means that an entity was
                // found.
                float health = live != null ? live.m_21223_() : record.health();
                entries.add(new SquadEntry(record.id(), record.name(), true, owner,
                        member.equals(viewer.m_20148_()), record.tier().ordinal(), record.weapon().ordinal(),
                        health, (float) record.tier().maxHealth(), live != null));
            }
        }
        return entries;
    }

    /** Crew count for the limit — players plus all their recruits, summoned or not. */
    public static int squadSize(MinecraftServer server, ServerPlayer player) {
        // The count uses the same membership as squad(), but counts rows without building them.
        Team team = TeamService.teamOf(server, player.m_20148_());
        RecruitData data = RecruitData.get(server);
        if (team == null) {
            return 1 + data.of(player.m_20148_()).size();
        }
        // Players count once each, and every stored record counts whether or not it is summoned.
        // For example, a team of 2 whose members have 3 and 1 recruits gives 6.
        int count = team.size();
        for (UUID member : team.members().keySet()) {
            count += data.of(member).size();
        }
        return count;
    }

    /**
     * Pay for a hand and summon it beside the caller. Everything is checked before
     * anything is charged.
     */
    public static HireResult hire(ServerPlayer player, RecruitTier tier, RecruitWeapon weapon) {
        MinecraftServer server = player.f_8924_;

        if (!TeamsConfig.RECRUITS_ENABLED.get()) {
            return HireResult.DISABLED;
        }
        if (!CreditsCompat.loaded()) {
            return HireResult.NO_CREDITS_MOD;
        }
        // The squad is full once the current crew reaches the limit. With a limit of 6, a crew of
        // 6 is refused, while a crew of 5 passes and becomes 6 after this hire.
        if (squadSize(server, player) >= TeamsConfig.RECRUIT_SQUAD_SIZE.get()) {
            return HireResult.SQUAD_FULL;
        }
        // The price is read from the config on each call, so a config change applies to the next
        // hire.
        long price = tier.price();
        if (CreditsCompat.balance(player) < price) {
            return HireResult.TOO_POOR;
        }

        Team team = TeamService.teamOf(server, player.m_20148_());
        if (team == null) {
            // Hiring without a clan founds one.
            team = foundSquad(server, player);
            if (team == null) {
                return HireResult.NO_TEAM;
            }
        }

        // A zero price skips the charge entirely.
        if (price > 0 && !CreditsCompat.charge(player, price)) {
            return HireResult.TOO_POOR;
        }

        RecruitData data = RecruitData.get(server);
        // The names of this owner's existing recruits are handed to the picker as taken.
        List<String> taken = data.of(player.m_20148_()).stream().map(RecruitData.Record::name).toList();
        String name = RecruitNames.pick(player.m_217043_(), taken);
        // The record starts with full tier health. spawn() then links it to the new entity's UUID
        // through setEntity.
        RecruitData.Record record = data.add(player.m_20148_(), name, tier, weapon,
                new UUID(0, 0), (float) tier.maxHealth());

        spawn(player, record);

        // The chat line shows the recruit name in its tier colour and the price formatted by
        // CreditsCompat.
        player.m_213846_(Component.m_237110_("message.fok_teams.recruit.hired",
                Component.m_237113_(name).m_130940_(tier.colour()),
                CreditsCompat.format(price)).m_130940_(ChatFormatting.GREEN));
        return HireResult.OK;
    }

    /**
     * Tries three team names in turn and returns the team of the first one that TeamService.create
     * accepts. The third name carries a random hex part, so it can succeed when both name-based
     * variants are taken.
     */
    @Nullable
    private static Team foundSquad(MinecraftServer server, ServerPlayer player) {
        String base = player.m_36316_().getName() + "'s Squad";
        String[] variants = {base, "Squad " + player.m_36316_().getName(),
                "Squad " + Integer.toHexString(player.m_217043_().m_188503_(0xffff)).toUpperCase(Locale.ROOT)};
        for (String variant : variants) {
            // Each candidate is cut to at most NAME_MAX characters before it is offered.
            String name = variant.length() > TeamService.NAME_MAX ? variant.substring(0, TeamService.NAME_MAX) : variant;
            if (TeamService.create(server, player, name).ok()) {
                return TeamService.teamOf(server, player.m_20148_());
            }
        }
        // None of the names could be used.
        return null;
    }

    /** Send a hand home for good. No refund. */
    public static boolean dismiss(ServerPlayer player, UUID recordId) {
        MinecraftServer server = player.f_8924_;
        RecruitData data = RecruitData.get(server);
        RecruitData.Record record = data.find(recordId);
        // Only the owner may dismiss. An unknown id or another owner's record returns false with
        // no message and no change.
        if (record == null || !record.owner().equals(player.m_20148_())) {
            return false;
        }

        RecruitEntity live = live(server, record);
        // The record is dropped before the entity goes, so a later presence tick has no record
        // from which to respawn it.
        data.remove(recordId);
        if (live != null) {
            live.m_146870_();
        }
        // The owner's team mirror is refreshed because its recruit list has changed.
        refreshMirror(server, player.m_20148_());
        player.m_213846_(Component.m_237110_("message.fok_teams.recruit.dismissed", record.name())
                .m_130940_(ChatFormatting.GRAY));
        return true;
    }

    /** Remove every recruit of an owner, despawning the live ones. */
    public static int forget(MinecraftServer server, UUID owner) {
        // Live entities are cleared while the records are still listed; removeAll then drops the
        // records. The mirror is refreshed only when at least one record was removed, and the
        // count is returned.
        RecruitData data = RecruitData.get(server);
        for (RecruitData.Record record : data.of(owner)) {
            RecruitEntity live = live(server, record);
            if (live != null) {
                live.m_146870_();
            }
        }
        int removed = data.removeAll(owner);
        if (removed > 0) {
            refreshMirror(server, owner);
        }
        return removed;
    }

    // --- The entity ------------------------------------------------------------

    public static RecruitEntity spawn(ServerPlayer owner, RecruitData.Record record) {
        // Builds the entity in the owner's level at the owner's position and m_146908_ value,
        // applies the record, and moves it with FollowOwnerGoal.teleportToOwner. Only after that
        // is it added to the level.
        ServerLevel level = owner.m_284548_();
        RecruitEntity recruit = TeamsRegistry.RECRUIT.get().m_20615_(level);
        recruit.m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), 0);
        recruit.apply(record);
        FollowOwnerGoal.teleportToOwner(recruit, owner);
        // After this, the record points at the new entity. Any older entity of the same record
        // then fails the UUID match in syncFromEntity and onDeath.
        RecruitData.get(owner.f_8924_).setEntity(record, recruit.m_20148_());
        level.m_7967_(recruit);
        refreshMirror(owner.f_8924_, owner.m_20148_());
        return recruit;
    }

    /** The live entity of a record, wherever it stands, or null if it is off the board. */
    @Nullable
    public static RecruitEntity live(MinecraftServer server, RecruitData.Record record) {
        // Every level is searched by the record's entity UUID. An entity found there that fails
        // m_6084_ counts as absent, and null is returned.
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_8791_(record.entity()) instanceof RecruitEntity recruit && recruit.m_6084_()) {
                return recruit;
            }
        }
        return null;
    }

    /**
     * Copies a recruit's current health into its record. Returns whether the
     * record matched this entity.
     */
    static boolean syncFromEntity(RecruitEntity recruit) {
        // Returns false when there is no server, no record id on the entity, no such record, or an
        // entity UUID that no longer matches the record.
        MinecraftServer server = recruit.m_9236_().m_7654_();
        if (server == null || recruit.recordId().isEmpty()) {
            return false;
        }
        RecruitData data = RecruitData.get(server);
        RecruitData.Record record = data.find(recruit.recordId().get());
        if (record != null && record.entity().equals(recruit.m_20148_())) {
            data.setHealth(record, recruit.m_21223_());
            return true;
        }
        return false;
    }

    // --- Presence ----------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts only in the END phase and only on counter values that are multiples of 40, such as
        // 40 and 80, skipping the other 39 ticks in each 40.
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % PRESENCE_TICKS != 0) {
            return;
        }
        MinecraftServer server = event.getServer();
        RecruitData data = RecruitData.get(server);
        for (ServerPlayer owner : server.m_6846_().m_11314_()) {
            // FakePlayer instances are skipped, as are owners for which m_5833_ holds or m_6084_
            // fails.
            if (owner.m_5833_() || !owner.m_6084_() || owner instanceof FakePlayer) {
                continue;
            }
            // The loop walks a copy, so spawn()'s writes to the store cannot change the list being
            // iterated.
            for (RecruitData.Record record : List.copyOf(data.of(owner.m_20148_()))) {
                // Only the owner's current level is searched. A recruit still standing in another
                // level is therefore spawned again here, and the record then follows the new
                // entity.
                if (owner.m_284548_().m_8791_(record.entity()) instanceof RecruitEntity recruit
                        && recruit.m_6084_()) {
                    continue;
                }
                // No live entity in the owner's level: summon it again beside the owner.
                spawn(owner, record);
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer owner)) {
            return;
        }
        // Recalled, not dismissed: the records stay with their last health.
        var data = RecruitData.get(owner.f_8924_);
        // A recruit with no live entity keeps whatever health its record already holds.
        for (RecruitData.Record record : data.of(owner.m_20148_())) {
            RecruitEntity live = live(owner.f_8924_, record);
            if (live != null) {
                data.setHealth(record, live.m_21223_());
                live.m_146870_();
            }
        }
    }

    // --- Death -----------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // LOWEST priority lets other handlers see or cancel the death first. Deaths on the m_5776_
        // side and entities with no record id are ignored.
        if (!(event.getEntity() instanceof RecruitEntity recruit) || recruit.m_9236_().m_5776_()
                || recruit.recordId().isEmpty()) {
            return;
        }
        MinecraftServer server = recruit.m_9236_().m_7654_();
        RecruitData data = RecruitData.get(server);
        RecruitData.Record record = data.find(recruit.recordId().get());
        // An entity whose UUID no longer matches its record leaves the record in place, so the
        // recruit's current entity keeps it.
        if (record == null || !record.entity().equals(recruit.m_20148_())) {
            return;
        }
        data.remove(record.id());
        refreshMirror(server, record.owner());

        // The owner is told only when they are online. The message includes the death text from
        // the source's m_6157_.
        ServerPlayer owner = server.m_6846_().m_11259_(record.owner());
        if (owner != null) {
            owner.m_213846_(Component.m_237110_("message.fok_teams.recruit.fell",
                    record.name(), event.getSource().m_6157_(recruit))
                    .m_130940_(ChatFormatting.RED));
        }
    }

    // --- Participation ---------------------------------------------------------

    /**
     * Recruits never hurt their allies. Players never hurt their own recruits, and
     * allied players only when friendly fire is enabled.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        // There is nothing to judge when the source has no m_7639_ entity or the entity hit
        // itself.
        Entity actor = event.getSource().m_7639_();
        if (actor == null || actor == event.getEntity()) {
            return;
        }
        // A recruit's attack on anything it counts as allied is always cancelled. Otherwise a
        // player hitting a recruit is blocked if they own it, or if they are allied while
        // FRIENDLY_FIRE is off. For example, an allied non-owner with friendly fire on gets
        // through.
        if (actor instanceof RecruitEntity recruit && recruit.m_7307_(event.getEntity())) {
            event.setCanceled(true);
        } else if (event.getEntity() instanceof RecruitEntity recruit && actor instanceof Player harmer) {
            if (recruit.isOwnedBy(harmer) || (recruit.m_7307_(harmer) && !TeamsConfig.FRIENDLY_FIRE.get())) {
                event.setCanceled(true);
            }
        }
    }

    /** Damage dealt by a hand is credited to its owner as the last player attacker. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // When owner() yields a player, that player is set on the hurt entity through m_6598_. An
        // offline owner leaves the entity untouched.
        if (event.getSource().m_7639_() instanceof RecruitEntity recruit) {
            ServerPlayer owner = recruit.owner();
            if (owner != null) {
                event.getEntity().m_6598_(owner);
            }
        }
    }

    /** Scoreboard entries for a team's recruits: their entity UUIDs as strings. */
    public static List<String> scoreboardNames(MinecraftServer server, Team team) {
        // Every record of every member is listed by its stored entity UUID, whether or not that
        // entity is loaded.
        List<String> names = new ArrayList<>();
        RecruitData data = RecruitData.get(server);
        for (UUID member : team.members().keySet()) {
            for (RecruitData.Record record : data.of(member)) {
                names.add(record.entity().toString());
            }
        }
        return names;
    }

    /**
     * The team is looked up through TeamsData. An owner without a team causes no refresh.
     */
    private static void refreshMirror(MinecraftServer server, UUID owner) {
        Team team = TeamsData.get(server).teamOf(owner);
        if (team != null) {
            TeamService.refreshMirror(server, team);
        }
    }
}
