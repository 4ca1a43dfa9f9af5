/*
 * Holds one team's id, display name, leader, color, creation value and members, kept as
 * UUID-to-name pairs in join order. Setters and member changes are package-private, so only this
 * package changes a team; other code reads it through the public accessors.
 */
package com.welvatra.teams.team;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;

public final class Team {

    /** Prefix for team ids. */
    public static final String ID_PREFIX = "fok_";

    private final String id;          // machine id
    private String name;              // human display name
    private UUID leader;
    private ChatFormatting color;
    private final long created;

    // Insertion-ordered so the oldest member can be found.
    private final LinkedHashMap<UUID, String> members = new LinkedHashMap<>();

    Team(String id, String name, UUID leader, ChatFormatting color, long created) {
        this.id = id;
        this.name = name;
        this.leader = leader;
        this.color = color;
        this.created = created;
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public UUID leader() {
        return leader;
    }

    void setLeader(UUID leader) {
        this.leader = leader;
    }

    public ChatFormatting color() {
        return color;
    }

    void setColor(ChatFormatting color) {
        this.color = color;
    }

    public long created() {
        return created;
    }

    public Map<UUID, String> members() {
        // This is a read-only view of the live map, so it shows later changes and iterates in join
        // order.
        return Collections.unmodifiableMap(members);
    }

    public boolean isMember(UUID player) {
        return members.containsKey(player);
    }

    public boolean isLeader(UUID player) {
        return leader.equals(player);
    }

    public int size() {
        return members.size();
    }

    public String memberName(UUID player) {
        // A player who is not on the team shows as "?".
        return members.getOrDefault(player, "?");
    }

    void putMember(UUID player, String name) {
        // Adding an existing member again replaces the name but keeps their place in join order.
        members.put(player, name);
    }

    void removeMember(UUID player) {
        members.remove(player);
    }

    /** Oldest member other than the given one, or null if there is none. */
    UUID oldestMemberOtherThan(UUID excluded) {
        // Iteration follows join order, so the first member that is not excluded is the oldest;
        // with members A, B, C and A excluded, B is returned.
        for (UUID member : members.keySet()) {
            if (!member.equals(excluded)) {
                return member;
            }
        }
        return null;
    }
}
