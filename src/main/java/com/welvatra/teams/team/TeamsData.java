package com.welvatra.teams.team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The persisted store of every team, attached to the overworld's saved data.
 *
 * <p>Each mutation marks the data dirty so it is written out on the next world save. A
 * player→team index is kept alongside the team map for membership lookups.
 */
public final class TeamsData extends SavedData {
    private static final String DATA_NAME = "fok_teams";

    private static final String TAG_TEAMS = "Teams";
    private static final String TAG_ID = "Id";
    private static final String TAG_NAME = "Name";
    private static final String TAG_LEADER = "Leader";
    private static final String TAG_COLOR = "Color";
    private static final String TAG_CREATED = "Created";
    private static final String TAG_MEMBERS = "Members";
    private static final String TAG_MEMBER_ID = "Id";
    private static final String TAG_MEMBER_NAME = "Name";

    /**
     * Insertion order is kept so all(), byName() and the save list follow creation or load order.
     */
    private final Map<String, Team> teams = new LinkedHashMap<>();
    /** Derived membership index — rebuilt from {@link #teams} on load. */
    private final Map<UUID, Team> byMember = new HashMap<>();

    private TeamsData() {
    }

    /** Loads (or creates) the teams store for the server, registered on the overworld. */
    public static TeamsData get(final MinecraftServer server) {
        // DATA_NAME is the storage key; renaming it would leave existing saved teams unread.
        return server.m_129783_().m_8895_()
                .m_164861_(TeamsData::load, TeamsData::new, DATA_NAME);
    }

    /** An empty store. */
    public static TeamsData empty() {
        return new TeamsData();
    }

    /** The live team with {@code id}, or null if none. */
    public Team team(final String id) {
        return teams.get(id);
    }

    /** The team a player belongs to, or null if they are not on one. */
    public Team teamOf(final UUID player) {
        return byMember.get(player);
    }

    /** Whether {@code a} and {@code b} are members of the same team. */
    public boolean areTeammates(final UUID a, final UUID b) {
        // Returns false whenever a is on no team.
        final Team team = byMember.get(a);
        return team != null && team.isMember(b);
    }

    /** A snapshot of every team. */
    public Collection<Team> all() {
        // The list is immutable, but the Team objects in it are live.
        return List.copyOf(teams.values());
    }

    /** The team with {@code name} (case-insensitive), or null. */
    public Team byName(final String name) {
        for (final Team team : teams.values()) {
            // With case-insensitive name clashes, the earliest team wins.
            if (team.name().equalsIgnoreCase(name)) {
                return team;
            }
        }
        return null;
    }

    // --- mutations (each marks the data dirty) ---

    /** Creates the team and seats {@code leader} as its only member. */
    Team create(final String id, final String name, final UUID leader,
            final String leaderName, final ChatFormatting color, final long created) {
        final Team team = new Team(id, name, leader, color, created);
        team.putMember(leader, leaderName);
        // An existing team with the same id is replaced, and the leader's earlier index entry is
        // overwritten.
        teams.put(id, team);
        byMember.put(leader, team);
        m_77762_();
        return team;
    }

    /** Adds {@code player} to {@code team}. */
    void addMember(final Team team, final UUID player, final String name) {
        team.putMember(player, name);
        byMember.put(player, team);
        m_77762_();
    }

    /** Removes {@code player} from {@code team}. */
    void removeMember(final Team team, final UUID player) {
        team.removeMember(player);
        // Two-argument remove clears the index entry only while it still points at this team, so a
        // player already indexed under another team keeps that entry.
        byMember.remove(player, team);
        m_77762_();
    }

    /** Deletes {@code team} entirely and clears its membership. */
    void remove(final Team team) {
        teams.remove(team.id());
        for (final UUID member : team.members().keySet()) {
            // Conditional remove, as in removeMember: members whose index entry points at another
            // team keep it.
            byMember.remove(member, team);
        }
        m_77762_();
    }

    /** Marks the data dirty after an in-place change to a team. */
    void touch() {
        m_77762_();
    }

    // --- persistence ---

    /** Rebuilds a store from saved NBT, re-deriving the membership index. */
    public static TeamsData load(final CompoundTag tag) {
        final TeamsData data = new TeamsData();
        // 10 is the compound tag type
        for (final Tag entry : tag.m_128437_(TAG_TEAMS, Tag.TAG_COMPOUND)) {
            final CompoundTag teamTag = (CompoundTag) entry;
            final ChatFormatting color = ChatFormatting.m_126657_(teamTag.m_128461_(TAG_COLOR));
            final Team team = new Team(
                    teamTag.m_128461_(TAG_ID),
                    teamTag.m_128461_(TAG_NAME),
                    teamTag.m_128342_(TAG_LEADER),
                    color != null && color.m_126664_() ? color : ChatFormatting.WHITE,
                    teamTag.m_128454_(TAG_CREATED));
            for (final Tag memberEntry : teamTag.m_128437_(TAG_MEMBERS, Tag.TAG_COMPOUND)) {
                final CompoundTag memberTag = (CompoundTag) memberEntry;
                final UUID member = memberTag.m_128342_(TAG_MEMBER_ID);
                team.putMember(member, memberTag.m_128461_(TAG_MEMBER_NAME));
                // A player listed on more than one saved team ends up indexed under the last one
                // read.
                data.byMember.put(member, team);
            }
            // Teams without members are dropped; if the saved leader is not on the roster,
            // promote the first member.
            if (team.size() > 0) {
                if (!team.isMember(team.leader())) {
                    // The new leader is whichever member the roster yields first.
                    team.setLeader(team.members().keySet().iterator().next());
                }
                data.teams.put(team.id(), team);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(final CompoundTag tag) {
        final ListTag list = new ListTag();
        for (final Team team : teams.values()) {
            final CompoundTag teamTag = new CompoundTag();
            teamTag.m_128359_(TAG_ID, team.id());
            teamTag.m_128359_(TAG_NAME, team.name());
            teamTag.m_128362_(TAG_LEADER, team.leader());
            // Colour is stored by name and resolved back by name in load.
            teamTag.m_128359_(TAG_COLOR, team.color().m_126666_());
            teamTag.m_128356_(TAG_CREATED, team.created());
            final ListTag members = new ListTag();
            for (final Map.Entry<UUID, String> member : team.members().entrySet()) {
                final CompoundTag memberTag = new CompoundTag();
                memberTag.m_128362_(TAG_MEMBER_ID, member.getKey());
                memberTag.m_128359_(TAG_MEMBER_NAME, member.getValue());
                members.add(memberTag);
            }
            teamTag.m_128365_(TAG_MEMBERS, members);
            list.add(teamTag);
        }
        tag.m_128365_(TAG_TEAMS, list);
        return tag;
    }

    /** A snapshot of the live team ids. */
    List<String> ids() {
        // A separate copy lets callers remove teams while walking the ids.
        return new ArrayList<>(teams.keySet());
    }
}
