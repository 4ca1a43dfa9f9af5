/*
 * Scores player deaths and builds the team scoreboard from the stored counters. onDeath listens to
 * Forge's LivingDeathEvent at the lowest priority and passes real server-side player deaths to
 * record. record decides whether a player earns the kill, updates StatsData and messages the
 * players involved. board joins TeamsData with StatsData into ranked groups, one per team plus a
 * trailing group of scored players outside any team. render turns those groups into translated
 * chat lines, and renderOne formats a single player's line.
 */
package com.welvatra.teams.stats;

import com.welvatra.teams.team.Team;
import com.welvatra.teams.team.TeamService;
import com.welvatra.teams.team.TeamsData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_teams", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StatsService {

    /** One scored line of the scoreboard. */
    public record Row(UUID id, String name, int kills, int pvpDeaths, int worldDeaths) {

        /**
         * Used for both ranking and the ratio, e.g. 3 PvP and 2 world deaths give 5.
         */
        public int deaths() {
            return pvpDeaths + worldDeaths;
        }

        /**
         * Kill-death ratio over all deaths, formatted. A player with no deaths shows as their raw
         * kill count.
         */
        public String kdr() {
            // With zero deaths the ratio is undefined, so kills alone are shown, e.g. 4 kills and
            // 0 deaths give "4".
            if (deaths() == 0) {
                return String.valueOf(kills);
            }
            // Locale.ROOT keeps a dot as the decimal separator whatever the server locale; 7 kills
            // over 2 deaths give "3.5".
            return String.format(Locale.ROOT, "%.1f", (double) kills / deaths());
        }
    }

    /** One team's block on the board: the team's subtotal plus one row per member. */
    public record Group(Team team, List<Row> rows) {

        /**
         * Sums are recomputed from the rows on every call, so a team with no members has 0 kills
         * and 0 deaths and a ratio of "0".
         */
        public int kills() {
            return rows.stream().mapToInt(Row::kills).sum();
        }

        public int pvpDeaths() {
            return rows.stream().mapToInt(Row::pvpDeaths).sum();
        }

        public int worldDeaths() {
            return rows.stream().mapToInt(Row::worldDeaths).sum();
        }

        public int deaths() {
            return pvpDeaths() + worldDeaths();
        }

        /**
         * Same rule as Row.kdr but over team totals, e.g. 7 kills against 3 deaths give "2.3".
         */
        public String kdr() {
            if (deaths() == 0) {
                return String.valueOf(kills());
            }
            return String.format(Locale.ROOT, "%.1f", (double) kills() / deaths());
        }
    }

    /** Players on top: more kills first, then fewer deaths, then name. */
    private static final Comparator<Row> BEST_FIRST = Comparator
            .comparingInt(Row::kills).reversed()
            .thenComparingInt(Row::deaths)
            .thenComparing(Row::name, String.CASE_INSENSITIVE_ORDER);

    private StatsService() {
    }

    // ---- scoring hook -----------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Only server players are scored, so the deaths of other living entities return here at
        // once.
        if (!(event.getEntity() instanceof ServerPlayer victim)) {
            return;
        }
        // Fake players and client-side deaths are never scored.
        if (victim instanceof FakePlayer || victim.m_9236_().m_5776_()) {
            return;
        }
        record(victim.f_8924_, victim, event.getSource());
    }

    public static boolean record(MinecraftServer server, ServerPlayer victim, DamageSource source) {
        // A killer that is not a Player leaves killer null, and the death then counts as a world
        // death.
        Player killer = source.m_7639_() instanceof Player p ? p : null;
        // Killing yourself never counts as PvP, and a fake-player killer only counts when the
        // victim is also fake; e.g. a real player killed by a fake one gets a world death and
        // nobody gets a kill.
        boolean byPlayer = killer != null
                && !killer.m_20148_().equals(victim.m_20148_())
                && !(killer instanceof FakePlayer && !(victim instanceof FakePlayer));

        StatsData data = StatsData.get(server);
        StatsData.Entry victimEntry = data.addDeath(victim.m_20148_(), victim.m_36316_().getName(), byPlayer);

        if (byPlayer) {
            // killer is non-null here because byPlayer requires it, and the tally message shows
            // the killer's kill total after this kill.
            StatsData.Entry killerEntry = data.addKill(killer.m_20148_(), killer.m_36316_().getName());
            killer.m_213846_(Component
                    .m_237110_("message.fok_teams.kill.tally", victim.m_5446_(), killerEntry.kills())
                    .m_130940_(ChatFormatting.GOLD));
        }
        // The victim is always told, and the key picks PvP or world wording; the arguments are
        // total, PvP and world deaths, already counting this death.
        victim.m_213846_(Component.m_237110_(
                        byPlayer ? "message.fok_teams.death.pvp" : "message.fok_teams.death.world",
                        victimEntry.deaths(), victimEntry.pvpDeaths(), victimEntry.worldDeaths())
                .m_130940_(ChatFormatting.GRAY));
        return byPlayer;
    }

    // ---- ranking ----------------------------------------------------------------------------

    /**
     * The full board: every team, ranked by its members' combined score, then every scored player
     * outside a team, ranked as solo.
     */
    public static List<Group> board(MinecraftServer server) {
        TeamsData teams = TeamsData.get(server);
        StatsData stats = StatsData.get(server);

        List<Group> groups = new ArrayList<>();
        // Every member of every team is collected here, so those players are left out of the solo
        // group.
        Set<UUID> inATeam = new HashSet<>();
        for (Team team : teams.all()) {
            inATeam.addAll(team.members().keySet());
            groups.add(new Group(team, rows(stats, team)));
        }
        // Teams rank by total kills descending, then fewer deaths, then name ignoring case;
        // reversed() applies only to kills because it comes before the tie-breakers.
        groups.sort(Comparator
                .comparingInt(Group::kills).reversed()
                .thenComparingInt(Group::deaths)
                .thenComparing(g -> g.team().name(), String.CASE_INSENSITIVE_ORDER));

        List<Row> solo = new ArrayList<>();
        // Solo rows come only from stats entries, so a player with no team and no recorded kill or
        // death does not appear.
        for (StatsData.Entry e : stats.all()) {
            if (!inATeam.contains(e.id())) {
                solo.add(new Row(e.id(), e.name(), e.kills(), e.pvpDeaths(), e.worldDeaths()));
            }
        }
        // The solo group has a null team and is added after the sort, so it always comes last
        // whatever its score; it is left out when there are no scores outside a team.
        if (!solo.isEmpty()) {
            solo.sort(BEST_FIRST);
            groups.add(new Group(null, solo));
        }
        return groups;
    }

    /** The ranked member list of one team. Unknown players (on the team, never scored) score 0. */
    public static List<Row> rows(MinecraftServer server, Team team) {
        return rows(StatsData.get(server), team);
    }

    private static List<Row> rows(StatsData stats, Team team) {
        List<Row> rows = new ArrayList<>();
        // Names come from the team's member map, not the stats entry, and members never scored get
        // all zeros.
        team.members().forEach((id, name) -> {
            StatsData.Entry e = stats.entry(id);
            rows.add(e == null
                    ? new Row(id, name, 0, 0, 0)
                    : new Row(id, name, e.kills(), e.pvpDeaths(), e.worldDeaths()));
        });
        // Example: rows (5 kills, 2 deaths), (5, 1) and (3, 0) sort as (5, 1), (5, 2), (3, 0).
        rows.sort(BEST_FIRST);
        return rows;
    }

    // ---- rendering --------------------------------------------------------------------------

    /** The full scoreboard as chat lines. */
    public static List<Component> render(MinecraftServer server) {
        List<Component> lines = new ArrayList<>();
        List<Group> groups = board(server);

        lines.add(Component.m_237115_("command.fok_teams.board.header").m_130940_(ChatFormatting.AQUA));
        // board is empty only when there are no teams and no scored players outside a team.
        if (groups.isEmpty()) {
            lines.add(Component.m_237115_("command.fok_teams.board.empty").m_130940_(ChatFormatting.GRAY));
            return lines;
        }
        for (Group group : groups) {
            // A null team marks the solo group, which gets a gray bold no_team label instead of a
            // team's styled name.
            MutableComponent label = group.team() == null
                    ? Component.m_237115_("command.fok_teams.board.no_team").m_130944_(ChatFormatting.GRAY, ChatFormatting.BOLD)
                    : TeamService.styledName(group.team());
            // The argument order (label, kills, deaths, PvP, world, ratio) must match the
            // translation's placeholders; rows use the same order with the name first.
            lines.add(Component.m_237110_("command.fok_teams.board.group",
                            label, group.kills(), group.deaths(),
                            group.pvpDeaths(), group.worldDeaths(), group.kdr())
                    .m_130940_(ChatFormatting.WHITE));
            for (Row row : group.rows) {
                lines.add(Component.m_237110_("command.fok_teams.board.row",
                                row.name(), row.kills(), row.deaths(),
                                row.pvpDeaths(), row.worldDeaths(), row.kdr())
                        .m_130940_(ChatFormatting.GRAY));
            }
        }
        return lines;
    }

    /** One player's scoreboard line on its own. */
    public static Component renderOne(MinecraftServer server, UUID id, String fallbackName) {
        StatsData.Entry e = StatsData.get(server).entry(id);
        // An unscored player shows fallbackName with zeros, while a stored entry shows its latest
        // recorded name.
        Row row = e == null
                ? new Row(id, fallbackName, 0, 0, 0)
                : new Row(id, e.name(), e.kills(), e.pvpDeaths(), e.worldDeaths());
        return Component.m_237110_("command.fok_teams.board.row",
                        row.name(), row.kills(), row.deaths(),
                        row.pvpDeaths(), row.worldDeaths(), row.kdr())
                .m_130940_(ChatFormatting.GRAY);
    }
}
