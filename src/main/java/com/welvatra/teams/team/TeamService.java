/*
 * Runs every team operation on the server: creating, inviting, joining, leaving, kicking,
 * renaming, recolouring, handing over leadership, disbanding, and the staff overrides. Teams are
 * stored in TeamsData, and each one is copied onto a vanilla scoreboard team with the same id.
 * Public operations check their preconditions in a fixed order and return the first failing Result
 * instead of throwing. On success they change TeamsData, call mirror, message the online members
 * and push the team's state through TeamSync. The internal helpers join, depart and dissolve share
 * that closing sequence; depart calls dissolve when the last member goes. Pending invites and
 * create prompts are kept in static maps that expire lazily on read or through purgeInvites, and
 * that are cleared when the server stops.
 */
package com.welvatra.teams.team;

import com.welvatra.teams.TeamsMod;
import com.welvatra.teams.config.TeamsConfig;
import com.welvatra.teams.integration.XaeroIntegration;
import com.welvatra.teams.network.ModNetworking;
import com.welvatra.teams.recruit.RecruitService;
import com.welvatra.teams.stats.StatsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Every team operation with its validation baked in.
 *
 * <p>Design notes:
 * <ul>
 *   <li>Invites and create-confirmations live <b>in memory</b>, not in the save file.</li>
 *   <li>Invites expire after {@code invite_timeout} seconds.</li>
 *   <li>Every mutation ends by {@linkplain #mirror mirroring} the membership into the vanilla
 *       scoreboard team, which carries the colour and friendly-fire settings.</li>
 * </ul>
 */
public final class TeamService {
    /**
     * Inclusive length bounds used by validateName, applied after normalizeName, so "Al" passes
     * and "A" fails.
     */
    public static final int NAME_MIN = 2;
    public static final int NAME_MAX = 24;
    /** How close (blocks) a player has to be to invite in person. */
    public static final double IN_PERSON_RANGE = 8;

    /**
     * The outcome of every mutation, so callers can report failures without exceptions; OK is the
     * only success value.
     */
    public enum Result {
        OK, SELF, NO_TEAM, ALREADY_IN_TEAM, TARGET_IN_TEAM, TEAM_FULL, NOT_LEADER, NOT_ALLOWED,
        NAME_INVALID, NAME_TAKEN, NO_INVITE, NOT_MEMBER, NO_SUCH_PLAYER, ALREADY_INVITED;

        /**
         * Derives the translation key from the constant name, e.g. TEAM_FULL gives
         * "message.fok_teams.result.team_full"; Locale.ROOT keeps the lowercasing stable under
         * locales such as Turkish.
         */
        public String messageKey() {
            return "message.fok_teams.result." + name().toLowerCase(Locale.ROOT);
        }
        public boolean ok() {
            return this == OK;
        }
    }

    /**
     * A pending invite, holding the inviting team's id, the inviter's uuid and name, and an
     * absolute deadline in epoch milliseconds.
     */
    public record Invite(String teamId, UUID inviter, String inviterName, long expiresAt) {
        /**
         * The deadline itself already counts as expired, so an invite made with a zero timeout is
         * dead on its first check.
         */
        public boolean expired(long now) {
            return now >= expiresAt;
        }
    }

    /**
     * A pending create confirmation: which target the actor confirmed for, and when that
     * confirmation lapses.
     */
    private record Prompt(UUID target, long expiresAt) {}

    /**
     * Keyed by the invited player, so each player holds at most one invite; a newer invite from
     * another team replaces the older one. Being static, it outlives a server instance, which is
     * why onServerStopped clears it.
     */
    private static final Map<UUID, Invite> INVITES = new HashMap<>();

    private TeamService() {}

    // --- lookups -----------------------------------------------------------------

    public static Team teamOf(MinecraftServer server, UUID player) {
        return TeamsData.get(server).teamOf(player);
    }

    /**
     * Expiry is applied lazily here: a stale invite is removed on the read that finds it, so
     * callers only ever see live invites or null.
     */
    public static Invite pendingInvite(UUID player) {
        Invite invite = INVITES.get(player);
        if (invite != null && invite.expired(System.currentTimeMillis())) {
            INVITES.remove(player);
            return null;
        }
        return invite;
    }

    /**
     * Compares the invite's team with the inviter's current team rather than the stored inviter
     * uuid. An invite sent by any member of that team therefore counts, and it stops counting once
     * the inviter has left that team.
     */
    public static boolean hasInviteFrom(MinecraftServer server, UUID player, UUID inviter) {
        Invite invite = pendingInvite(player);
        Team team = teamOf(server, inviter);
        return invite != null && team != null && invite.teamId().equals(team.id());
    }

    /** When non-negative, replaces the configured invite timeout (milliseconds). */
    private static long inviteTimeoutOverride = -1;

    /**
     * Applies to invites created afterwards; a negative value returns to the configured seconds.
     */
    public static void overrideInviteTimeout(long millis) {
        inviteTimeoutOverride = millis;
    }

    // --- name handling -----------------------------------------------------------

    /**
     * Trim and collapse internal whitespace. Uniqueness is checked against exactly this value, so
     * " Cult of  the Racoon" and "Cult of the Racoon" can never both exist.
     */
    public static String normalizeName(String raw) {
        // Null becomes the empty string, which then fails validateName's length check; "  Red
        // Fox " becomes "Red Fox".
        return raw == null ? "" : raw.trim().replaceAll("\\s+", " ");
    }

    /**
     * Letters, digits, space, underscore, apostrophe and hyphen only; the whole name must match.
     */
    private static final Pattern NAME_CHARS = Pattern.compile("[A-Za-z0-9 _'\\-]+");

    /** Checks length and charset, then that no other team already uses the name. */
    public static Result validateName(MinecraftServer server, String name, Team except) {
        // Format is checked before uniqueness, so a malformed name reports NAME_INVALID even if it
        // is also taken.
        if (name.length() < NAME_MIN || name.length() > NAME_MAX || !NAME_CHARS.matcher(name).matches()) {
            return Result.NAME_INVALID;
        }
        // Passing the team being renamed as except lets a team keep or re-save its own name
        // without reporting NAME_TAKEN.
        Team taken = TeamsData.get(server).byName(name);
        if (taken != null && taken != except) {
            return Result.NAME_TAKEN;
        }
        return Result.OK;
    }

    // --- create ------------------------------------------------------------------

    /** How long a create confirmation stays valid. */
    private static final long CREATE_PROMPT_MILLIS = 5 * 60 * 1000;
    private static final Map<UUID, Prompt> CREATE_PROMPTS = new HashMap<>();

    /**
     * One prompt per actor; remembering again replaces the target and restarts the five-minute
     * window.
     */
    public static void rememberCreatePrompt(UUID actor, UUID target) {
        CREATE_PROMPTS.put(actor, new Prompt(target, System.currentTimeMillis() + CREATE_PROMPT_MILLIS));
    }

    /**
     * The prompt is removed before it is checked, so a wrong target or a lapsed prompt still uses
     * it up, and each prompt confirms at most once.
     */
    public static boolean consumeCreatePrompt(UUID actor, UUID target) {
        Prompt prompt = CREATE_PROMPTS.remove(actor);
        return prompt != null && prompt.target().equals(target) && System.currentTimeMillis() < prompt.expiresAt();
    }

    // --- mutations ---------------------------------------------------------------

    public static Result create(MinecraftServer server, ServerPlayer leader, String rawName) {
        // Checks run in this order: membership first, then the name, so a player already in a team
        // gets ALREADY_IN_TEAM whatever name they typed.
        TeamsData data = TeamsData.get(server);
        if (data.teamOf(leader.m_20148_()) != null) {
            return Result.ALREADY_IN_TEAM;
        }
        String name = normalizeName(rawName);
        Result valid = validateName(server, name, null);
        if (!valid.ok()) {
            return valid;
        }
        // The id is chosen before the team exists, so it is unique against both the save data and
        // the scoreboard.
        String id = freshId(server, data);
        Team team = data.create(id, name, leader.m_20148_(), leader.m_36316_().getName(),
                pickColor(data), System.currentTimeMillis());
        INVITES.remove(leader.m_20148_()); // drop any pending invite to the new leader
        mirror(server, team);
        leader.m_213846_(Component.m_237110_("message.fok_teams.created",
                styledName(team)).m_130940_(ChatFormatting.GREEN));
        leader.m_213846_(Component.m_237115_("message.fok_teams.created.hint")
                .m_130940_(ChatFormatting.GRAY));
        TeamSync.sendPositions(server, team);
        return Result.OK;
    }

    /**
     * Only the leader may invite, unless the invite is {@code inPerson} and
     * {@code any_member_can_invite} is enabled.
     */
    public static Result invite(MinecraftServer server, ServerPlayer inviter, ServerPlayer target, boolean inPerson) {
        // Checks run in this order: SELF, NO_TEAM, NOT_LEADER, TARGET_IN_TEAM, TEAM_FULL,
        // ALREADY_INVITED; the first that applies is returned.
        if (inviter.m_20148_().equals(target.m_20148_())) {
            return Result.SELF;
        }
        TeamsData data = TeamsData.get(server);
        Team team = data.teamOf(inviter.m_20148_());
        if (team == null) {
            return Result.NO_TEAM;
        }
        // A non-leader passes only when both hold: the invite is in person and the config allows
        // any member to invite.
        if (!team.isLeader(inviter.m_20148_()) && !(inPerson && TeamsConfig.ANY_MEMBER_CAN_INVITE.get())) {
            return Result.NOT_LEADER;
        }
        if (data.teamOf(target.m_20148_()) != null) {
            return Result.TARGET_IN_TEAM;
        }
        // Pending invites do not reserve seats, which is why accept checks the size again.
        if (team.size() >= TeamsConfig.MAX_MEMBERS.get()) {
            return Result.TEAM_FULL;
        }
        // Only a live invite from this same team blocks; an invite from another team is
        // overwritten by the put below.
        Invite existing = pendingInvite(target.m_20148_());
        if (existing != null && existing.teamId().equals(team.id())) {
            return Result.ALREADY_INVITED;
        }

        // The config value is in seconds and converted to milliseconds, e.g. 60 gives an invite
        // that lapses 60000 ms from now.
        long timeout = inviteTimeoutOverride >= 0
                ? inviteTimeoutOverride : TeamsConfig.INVITE_TIMEOUT_SECONDS.get() * 1000L;
        INVITES.put(target.m_20148_(), new Invite(team.id(), inviter.m_20148_(),
                inviter.m_36316_().getName(), System.currentTimeMillis() + timeout));

        inviter.m_213846_(Component.m_237110_("message.fok_teams.invite.sent",
                target.m_5446_(), styledName(team)).m_130940_(ChatFormatting.GREEN));
        target.m_213846_(Component.m_237110_("message.fok_teams.invite.received",
                inviter.m_5446_(), styledName(team)).m_130940_(ChatFormatting.AQUA));
        target.m_213846_(inviteButtons(inviter));
        return Result.OK;
    }

    public static Result accept(MinecraftServer server, ServerPlayer player) {
        TeamsData data = TeamsData.get(server);
        // A player who is already in a team cannot use an invite, so it is dropped rather than
        // left to expire.
        if (data.teamOf(player.m_20148_()) != null) {
            INVITES.remove(player.m_20148_());
            return Result.ALREADY_IN_TEAM;
        }
        Invite invite = pendingInvite(player.m_20148_());
        if (invite == null) {
            return Result.NO_INVITE;
        }
        Team team = data.team(invite.teamId());
        if (team == null) { // the inviting team no longer exists
            INVITES.remove(player.m_20148_());
            return Result.NO_INVITE;
        }
        // A full team keeps the invite, so the player can accept again before it expires if a seat
        // frees up.
        if (team.size() >= TeamsConfig.MAX_MEMBERS.get()) {
            return Result.TEAM_FULL;
        }
        // The invite is removed before join runs, so it cannot be accepted twice.
        INVITES.remove(player.m_20148_());
        join(server, team, player);
        return Result.OK;
    }

    public static Result decline(MinecraftServer server, ServerPlayer player) {
        Invite invite = pendingInvite(player.m_20148_());
        if (invite == null) {
            return Result.NO_INVITE;
        }
        INVITES.remove(player.m_20148_());
        Team team = TeamsData.get(server).team(invite.teamId());
        player.m_213846_(Component.m_237110_("message.fok_teams.invite.declined",
                team == null ? Component.m_237113_("?") : styledName(team)).m_130940_(ChatFormatting.GRAY));
        ServerPlayer inviter = server.m_6846_().m_11259_(invite.inviter());
        if (inviter != null) {
            inviter.m_213846_(Component.m_237110_("message.fok_teams.invite.declined.by",
                    player.m_5446_()).m_130940_(ChatFormatting.GRAY));
        }
        return Result.OK;
    }

    public static Result leave(MinecraftServer server, ServerPlayer player) {
        TeamsData data = TeamsData.get(server);
        Team team = data.teamOf(player.m_20148_());
        if (team == null) {
            return Result.NO_TEAM;
        }
        // Sent before depart while the leaver is still on the roster, so they see it too;
        // styledName below still works on the team object even if depart dissolved it.
        broadcast(server, team, Component.m_237110_("message.fok_teams.left",
                player.m_5446_()).m_130940_(ChatFormatting.YELLOW));
        // depart may hand leadership on or dissolve the team when the leaver was the last member.
        depart(server, team, player.m_20148_(), player.m_36316_().getName());
        player.m_213846_(Component.m_237110_("message.fok_teams.left.self",
                styledName(team)).m_130940_(ChatFormatting.YELLOW));
        return Result.OK;
    }

    public static Result kick(MinecraftServer server, ServerPlayer leader, UUID target) {
        TeamsData data = TeamsData.get(server);
        Team team = data.teamOf(leader.m_20148_());
        if (team == null) {
            return Result.NO_TEAM;
        }
        if (!team.isLeader(leader.m_20148_())) {
            return Result.NOT_LEADER;
        }
        if (target.equals(leader.m_20148_())) {
            return Result.SELF;
        }
        if (!team.isMember(target)) {
            return Result.NOT_MEMBER;
        }
        // The stored roster name is read before depart removes the roster entry, and it works for
        // offline targets.
        String targetName = team.memberName(target);
        depart(server, team, target, targetName);
        // Sent after depart, so the kicked player is no longer on the roster; they get their own
        // message below if online.
        broadcast(server, team, Component.m_237110_("message.fok_teams.kicked", targetName)
                .m_130940_(ChatFormatting.YELLOW));
        ServerPlayer kicked = server.m_6846_().m_11259_(target);
        if (kicked != null) {
            kicked.m_213846_(Component.m_237110_("message.fok_teams.kicked.self",
                    styledName(team)).m_130940_(ChatFormatting.RED));
        }
        return Result.OK;
    }

    public static Result disband(MinecraftServer server, ServerPlayer leader) {
        TeamsData data = TeamsData.get(server);
        Team team = data.teamOf(leader.m_20148_());
        if (team == null) {
            return Result.NO_TEAM;
        }
        if (!team.isLeader(leader.m_20148_())) {
            return Result.NOT_LEADER;
        }
        // Sent before dissolve, while the team and its members are still registered.
        broadcast(server, team, Component.m_237110_("message.fok_teams.disbanded",
                styledName(team)).m_130940_(ChatFormatting.RED));
        dissolve(server, team);
        return Result.OK;
    }

    public static Result rename(MinecraftServer server, ServerPlayer leader, String rawName) {
        TeamsData data = TeamsData.get(server);
        Team team = data.teamOf(leader.m_20148_());
        if (team == null) {
            return Result.NO_TEAM;
        }
        if (!team.isLeader(leader.m_20148_())) {
            return Result.NOT_LEADER;
        }
        String name = normalizeName(rawName);
        Result valid = validateName(server, name, team);
        if (!valid.ok()) {
            return valid;
        }
        team.setName(name);
        data.touch();
        mirror(server, team);
        broadcast(server, team, Component.m_237110_("message.fok_teams.renamed",
                styledName(team)).m_130940_(ChatFormatting.GREEN));
        TeamSync.sendPositions(server, team);
        return Result.OK;
    }

    public static Result setColor(MinecraftServer server, ServerPlayer leader, ChatFormatting color) {
        TeamsData data = TeamsData.get(server);
        Team team = data.teamOf(leader.m_20148_());
        if (team == null) {
            return Result.NO_TEAM;
        }
        if (!team.isLeader(leader.m_20148_())) {
            return Result.NOT_LEADER;
        }
        // Only colour formats are accepted; a null or non-colour format such as BOLD reports
        // NAME_INVALID.
        if (color == null || !color.m_126664_()) {
            return Result.NAME_INVALID;
        }
        team.setColor(color);
        data.touch();
        mirror(server, team);
        broadcast(server, team, Component.m_237110_("message.fok_teams.recolored",
                styledName(team)).m_130940_(ChatFormatting.GREEN));
        TeamSync.sendPositions(server, team);
        return Result.OK;
    }

    public static Result transfer(MinecraftServer server, ServerPlayer leader, UUID target) {
        TeamsData data = TeamsData.get(server);
        Team team = data.teamOf(leader.m_20148_());
        if (team == null) {
            return Result.NO_TEAM;
        }
        if (!team.isLeader(leader.m_20148_())) {
            return Result.NOT_LEADER;
        }
        if (target.equals(leader.m_20148_())) {
            return Result.SELF;
        }
        if (!team.isMember(target)) {
            return Result.NOT_MEMBER;
        }
        // The scoreboard team carries no leader, so there is nothing to mirror after a transfer; the
        // members' rosters get the new leader at once.
        team.setLeader(target);
        // touch follows each in-place edit of a Team's fields, here as in rename and setColor.
        data.touch();
        broadcast(server, team, Component.m_237110_("message.fok_teams.transferred",
                team.memberName(target)).m_130940_(ChatFormatting.GREEN));
        TeamSync.sendPositions(server, team);
        return Result.OK;
    }

    /** Staff override: dissolve a team without being its leader. */
    public static void adminDisband(MinecraftServer server, Team team) {
        // Has no leader or membership checks; callers decide who may use it.
        broadcast(server, team, Component.m_237110_("message.fok_teams.disbanded.admin",
                styledName(team)).m_130940_(ChatFormatting.RED));
        dissolve(server, team);
    }

    public static Result adminRename(MinecraftServer server, Team team, String rawName) {
        // Uses the same normalisation and validation as rename but skips the leader check.
        String name = normalizeName(rawName);
        Result valid = validateName(server, name, team);
        if (!valid.ok()) {
            return valid;
        }
        team.setName(name);
        TeamsData.get(server).touch();
        mirror(server, team);
        broadcast(server, team, Component.m_237110_("message.fok_teams.renamed.admin",
                styledName(team)).m_130940_(ChatFormatting.YELLOW));
        TeamSync.sendPositions(server, team);
        return Result.OK;
    }

    /** Staff override: remove one player from whatever team they are in. */
    public static Result adminRemove(MinecraftServer server, UUID player) {
        // Works by uuid, so offline players can be removed; a player in no team reports
        // NOT_MEMBER.
        Team team = TeamsData.get(server).teamOf(player);
        if (team == null) {
            return Result.NOT_MEMBER;
        }
        String name = team.memberName(player);
        depart(server, team, player, name);
        broadcast(server, team, Component.m_237110_("message.fok_teams.kicked", name)
                .m_130940_(ChatFormatting.YELLOW));
        ServerPlayer online = server.m_6846_().m_11259_(player);
        if (online != null) {
            online.m_213846_(Component.m_237110_("message.fok_teams.removed.admin",
                    styledName(team)).m_130940_(ChatFormatting.RED));
        }
        return Result.OK;
    }

    /**
     * Remove everything known about one player: their team seat, any pending invite to or from
     * them, their create-confirmation, their stats row and their recruit data.
     *
     * @return true if there was anything to forget
     */
    public static boolean forget(MinecraftServer server, UUID player) {
        // Uses |= rather than ||, so every cleanup step runs even after an earlier one found
        // something.
        boolean found = adminRemove(server, player).ok();
        // First drops the invite held by the player, then every invite they sent.
        found |= INVITES.remove(player) != null;
        found |= INVITES.values().removeIf(invite -> invite.inviter().equals(player));
        found |= CREATE_PROMPTS.remove(player) != null;
        found |= StatsData.get(server).remove(player);
        found |= RecruitService.forget(server, player) > 0;
        return found;
    }

    /** A player's uuid and the name they were last known by. */
    public record KnownPlayer(UUID id, String name) {}

    /**
     * Find a player by name, not only among the logged-in ones.
     *
     * <p>Online players win, then the team rosters, then the stats rows.
     */
    public static KnownPlayer findKnown(MinecraftServer server, String name) {
        // Online players are tried first; the loops below compare names case-insensitively, and
        // the first match in iteration order wins.
        ServerPlayer online = server.m_6846_().m_11255_(name);
        if (online != null) {
            return new KnownPlayer(online.m_20148_(), online.m_36316_().getName());
        }
        // Roster names are those recorded at join or last login, so a renamed player may only be
        // found by their old name.
        for (Team team : TeamsData.get(server).all()) {
            for (var member : team.members().entrySet()) {
                if (member.getValue().equalsIgnoreCase(name)) {
                    return new KnownPlayer(member.getKey(), member.getValue());
                }
            }
        }
        for (StatsData.Entry entry : StatsData.get(server).all()) {
            if (entry.name().equalsIgnoreCase(name)) {
                return new KnownPlayer(entry.id(), entry.name());
            }
        }
        return null;
    }

    // --- lifecycle / maintenance -------------------------------------------------

    /**
     * Rebuild the scoreboard from the save file: mirrors of teams that no longer exist are
     * removed and every live team is mirrored again.
     */
    public static void reconcileScoreboard(MinecraftServer server) {
        TeamsData data = TeamsData.get(server);
        // Copied into a set so each scoreboard team needs only one lookup.
        Set<String> live = new HashSet<>(data.ids());
        ServerScoreboard scoreboard = server.m_129896_();
        // Only ever remove what we own.
        for (PlayerTeam stale : new ArrayList<>(scoreboard.m_83491_())) {
            // Teams whose ids lack Team.ID_PREFIX belong to something else and are left alone; the
            // list is copied first because removal changes the scoreboard's collection during the
            // loop.
            if (stale.m_5758_().startsWith(Team.ID_PREFIX) && !live.contains(stale.m_5758_())) {
                scoreboard.m_83475_(stale);
            }
        }
        for (Team team : data.all()) {
            mirror(server, team);
        }
        // Invites live only in memory, so none survive this rebuild.
        INVITES.clear();
        TeamsMod.LOGGER.info("Teams: {} team(s) mirrored to the scoreboard", data.all().size());
    }

    /** Bring a logging-in player back in line with the save file. */
    public static void onLogin(MinecraftServer server, ServerPlayer player) {
        TeamsData data = TeamsData.get(server);
        Team team = data.teamOf(player.m_20148_());
        if (team == null) {
            TeamSync.clear(player);
            return;
        }
        String name = player.m_36316_().getName();
        // A changed name is written over the stored one and mirrored; mirror then drops the old
        // name from the scoreboard team because it is no longer wanted.
        if (!name.equals(team.memberName(player.m_20148_()))) {
            data.addMember(team, player.m_20148_(), name); // name changed since last seen
            mirror(server, team);
        } else {
            // Re-mirror if the player is missing from the scoreboard team.
            var mirror = server.m_129896_().m_83489_(team.id());
            // The cheap membership check avoids a full mirror on every ordinary login.
            if (mirror == null || !mirror.m_6809_().contains(name)) {
                mirror(server, team);
            }
        }
        TeamSync.sendPositions(server, team);
    }

    public static void onServerStopped() {
        INVITES.clear();
        CREATE_PROMPTS.clear();
    }

    /** Drop expired invites and prompts. */
    public static void purgeInvites() {
        // One timestamp is shared by both sweeps, so invites and prompts are judged against the
        // same instant.
        long now = System.currentTimeMillis();
        INVITES.values().removeIf(invite -> invite.expired(now));
        CREATE_PROMPTS.values().removeIf(prompt -> now >= prompt.expiresAt());
    }

    // --- internals ---------------------------------------------------------------

    private static void join(MinecraftServer server, Team team, ServerPlayer player) {
        // The roster is updated before mirror and broadcast, so the new member is on the
        // scoreboard team and receives the joined message as well as their own.
        TeamsData data = TeamsData.get(server);
        data.addMember(team, player.m_20148_(), player.m_36316_().getName());
        mirror(server, team);
        broadcast(server, team, Component.m_237110_("message.fok_teams.joined",
                player.m_5446_()).m_130940_(ChatFormatting.GREEN));
        player.m_213846_(Component.m_237110_("message.fok_teams.joined.self",
                styledName(team)).m_130940_(ChatFormatting.GREEN));
        TeamSync.sendPositions(server, team);
    }

    private static void depart(MinecraftServer server, Team team, UUID uuid, String name) {
        TeamsData data = TeamsData.get(server);
        // The order matters: roster removal, the scoreboard entry, then the client state. The team
        // is dissolved when it becomes empty; otherwise it is mirrored and, if needed, given a new
        // leader.
        data.removeMember(team, uuid);
        // Goes by name through the scoreboard, so the entry is removed even if mirror below never
        // runs because the team is dissolved.
        scoreboardRemove(server, name);
        ServerPlayer gone = server.m_6846_().m_11259_(uuid);
        if (gone != null) {
            TeamSync.clear(gone);
        }
        // An empty team is dissolved and the method returns, so leadership succession never runs
        // with no members left.
        if (team.size() == 0) {
            dissolve(server, team);
            return;
        }
        mirror(server, team);
        // The departed uuid can still be the stored leader. In that case leadership goes to the
        // member picked by oldestMemberOtherThan, and everyone is told.
        if (team.isLeader(uuid)) {
            UUID heir = team.oldestMemberOtherThan(uuid);
            team.setLeader(heir);
            data.touch();
            broadcast(server, team, Component.m_237110_("message.fok_teams.transferred",
                    team.memberName(heir)).m_130940_(ChatFormatting.GREEN));
        }
        TeamSync.sendPositions(server, team);
    }

    private static void dissolve(MinecraftServer server, Team team) {
        TeamsData data = TeamsData.get(server);
        // The member uuids are copied before the team is removed, so the players whose client
        // state must be cleared are still known afterwards.
        List<UUID> members = new ArrayList<>(team.members().keySet());
        data.remove(team);
        PlayerTeam mirror = server.m_129896_().m_83489_(team.id());
        if (mirror != null) {
            server.m_129896_().m_83475_(mirror);
        }
        // Drops the invites that point at this team, so nobody can accept into a team that is
        // gone.
        INVITES.values().removeIf(invite -> invite.teamId().equals(team.id()));
        for (UUID uuid : members) {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player != null) {
                TeamSync.clear(player);
            }
        }
    }

    /**
     * Make the vanilla scoreboard team agree with {@link Team}. Membership is reconciled rather
     * than rebuilt.
     */
    public static void refreshMirror(MinecraftServer server, Team team) {
        mirror(server, team);
    }

    static void mirror(MinecraftServer server, Team team) {
        ServerScoreboard scoreboard = server.m_129896_();
        // The scoreboard team shares the Team's id; it is created if missing, e.g. for a new team
        // or after an external removal.
        PlayerTeam mirror = scoreboard.m_83489_(team.id());
        if (mirror == null) {
            mirror = scoreboard.m_83492_(team.id());
        }
        mirror.m_83353_(Component.m_237113_(team.name()));
        mirror.m_83351_(team.color());
        mirror.m_83355_(TeamsConfig.FRIENDLY_FIRE.get());
        mirror.m_83362_(true);
        mirror.m_83346_(net.minecraft.world.scores.Team.Visibility.ALWAYS);

        // Wanted names are roster names plus the names RecruitService supplies for this team.
        Set<String> wanted = new HashSet<>(team.members().values());
        // Recruits are on the scoreboard team too.
        wanted.addAll(RecruitService.scoreboardNames(server, team));
        // The names are reconciled rather than rebuilt: with {A, B} present and {B, C} wanted, A
        // is removed, C is added and B is untouched. The copy avoids changing the collection while
        // iterating it.
        for (String present : new ArrayList<>(mirror.m_6809_())) {
            if (!wanted.contains(present)) {
                scoreboard.m_6519_(present, mirror);
            }
        }
        // Added by name, so offline members are kept on the team as well.
        for (String name : wanted) {
            if (!mirror.m_6809_().contains(name)) {
                scoreboard.m_6546_(name, mirror);
            }
        }
        // Runs after each mirror, so every path that changes a team also notifies
        // XaeroIntegration.
        XaeroIntegration.onTeamsChanged(server);
    }

    /** Remove a departing player's name from their scoreboard team, if that team is one of ours. */
    private static void scoreboardRemove(MinecraftServer server, String name) {
        ServerScoreboard scoreboard = server.m_129896_();
        // Looks up whichever scoreboard team currently holds the name, so it works even when the
        // stored team id no longer matches.
        PlayerTeam current = scoreboard.m_83500_(name);
        if (current != null && current.m_5758_().startsWith(Team.ID_PREFIX)) {
            scoreboard.m_6519_(name, current);
        }
    }

    public static void broadcast(MinecraftServer server, Team team, Component message) {
        // Only online members receive the message; offline members get nothing and nothing is
        // queued.
        for (UUID uuid : team.members().keySet()) {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player != null) {
                player.m_213846_(message);
            }
        }
    }

    public static MutableComponent styledName(Team team) {
        // The team's colour plus bold, as used in every message that names a team.
        return Component.m_237113_(team.name()).m_130944_(team.color(), ChatFormatting.BOLD);
    }

    /** Clickable accept/decline buttons for the invited player. */
    private static Component inviteButtons(ServerPlayer inviter) {
        // Each button runs its /teams command when clicked and shows a translated tooltip on
        // hover.
        MutableComponent accept = Component.m_237115_("message.fok_teams.invite.accept").m_130938_(style -> style
                .m_131140_(ChatFormatting.GREEN).m_131136_(true)
                .m_131142_(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND, "/teams accept"))
                .m_131144_(new HoverEvent(
                        HoverEvent.Action.f_130831_,
                        Component.m_237115_("message.fok_teams.invite.accept.hover"))));
        MutableComponent decline = Component.m_237115_("message.fok_teams.invite.decline").m_130938_(style -> style
                .m_131140_(ChatFormatting.RED).m_131136_(true)
                .m_131142_(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND, "/teams decline"))
                .m_131144_(new HoverEvent(
                        HoverEvent.Action.f_130831_,
                        Component.m_237115_("message.fok_teams.invite.decline.hover"))));
        // Three-space gaps separate the accept button, the decline button, and a gray line naming
        // the inviter.
        return Component.m_237113_("   ").m_7220_(accept).m_130946_("   ").m_7220_(decline)
                .m_130946_("   ").m_7220_(Component.m_237110_("message.fok_teams.invite.clickback",
                        inviter.m_5446_()).m_130940_(ChatFormatting.GRAY));
    }

    private static String freshId(MinecraftServer server, TeamsData data) {
        String id;
        do {
            // "%08x" pads the random int to eight hex digits, with negatives shown in two's
            // complement, e.g. -1 gives "ffffffff"; it retries until the id is unused in both
            // TeamsData and the scoreboard.
            id = Team.ID_PREFIX + String.format("%08x", RANDOM.nextInt());
        } while (data.team(id) != null || server.m_129896_().m_83489_(id) != null);
        return id;
    }

    /**
     * The candidate colours, in the order used to break ties in pickColor.
     */
    private static final ChatFormatting[] PALETTE = {
            ChatFormatting.AQUA, ChatFormatting.GREEN, ChatFormatting.LIGHT_PURPLE, ChatFormatting.YELLOW,
            ChatFormatting.GOLD, ChatFormatting.RED, ChatFormatting.BLUE, ChatFormatting.DARK_GREEN,
            ChatFormatting.DARK_AQUA, ChatFormatting.DARK_PURPLE, ChatFormatting.WHITE, ChatFormatting.GRAY
    };
    private static final Random RANDOM = new Random();

    /** The palette colour used by the fewest teams, earliest in the palette on ties. */
    private static ChatFormatting pickColor(TeamsData data) {
        // Starting at Integer.MAX_VALUE means the first candidate always takes the lead. With no
        // teams, every count is 0 and AQUA wins because later ties are not strictly less; with one
        // AQUA team, GREEN wins with 0.
        ChatFormatting best = PALETTE[0];
        int bestCount = Integer.MAX_VALUE;
        for (ChatFormatting candidate : PALETTE) {
            int count = 0;
            for (Team team : data.all()) {
                if (team.color() == candidate) {
                    count++;
                }
            }
            // A strict less-than keeps the earlier palette entry on ties.
            if (count < bestCount) {
                bestCount = count;
                best = candidate;
            }
        }
        return best;
    }

    // --- client capability -------------------------------------------------------

    /** Whether {@code player}'s client can receive the mod's packets. */
    static boolean canReceive(ServerPlayer player) {
        // A thin wrapper, so code in this package asks TeamService rather than ModNetworking
        // directly.
        return ModNetworking.canReceive(player);
    }

    // --- in-person reach ---------------------------------------------------------

    /**
     * Whether {@code target} is another living, non-spectating player in the same level within
     * {@link #IN_PERSON_RANGE} blocks of {@code actor}.
     */
    public static boolean inPersonReach(ServerPlayer actor, ServerPlayer target) {
        // actor != target compares references. The range test is on squared distance, so 8 blocks
        // apart is allowed (64 <= 64), while offsets of 6 and 6 on two axes give 72 and fail, even
        // though each axis is within 8.
        return actor != target
                && !target.m_5833_() && target.m_6084_()
                && actor.m_9236_() == target.m_9236_()
                // squared distance against the squared range
                && actor.m_20280_(target) <= IN_PERSON_RANGE * IN_PERSON_RANGE;
    }
}
