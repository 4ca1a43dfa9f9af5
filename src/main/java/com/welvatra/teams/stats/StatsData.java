/*
 * Keeps a score sheet of kills and deaths for each player, with deaths split by cause, keyed by
 * UUID and stored as world saved data. get returns the shared instance, which load builds from
 * stored NBT or the private constructor creates empty. addKill, addDeath and remove change it and
 * call the inherited m_77762_ after each change. m_7176_ writes every entry back as a list of
 * compound tags under "Players". Kills and deaths go through ensure, so a player has at most one
 * entry and its name follows the latest one passed in.
 */
package com.welvatra.teams.stats;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class StatsData extends SavedData {

    /**
     * get looks the data up by this key, so changing it makes the server start from an empty
     * sheet.
     */
    private static final String DATA_NAME = "fok_teams_stats";

    /**
     * load and m_7176_ must use the same keys, or saved counters are not read back.
     */
    private static final String TAG_PLAYERS = "Players";
    private static final String TAG_ID = "Id";
    private static final String TAG_NAME = "Name";
    private static final String TAG_KILLS = "Kills";
    private static final String TAG_PVP_DEATHS = "PvpDeaths";
    private static final String TAG_WORLD_DEATHS = "WorldDeaths";

    /** One player's score sheet. Deaths are split by cause. */
    public static final class Entry {
        private final UUID id;
        private String name;
        private int kills;
        private int pvpDeaths;
        private int worldDeaths;

        Entry(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        public UUID id() {
            return id;
        }

        public String name() {
            return name;
        }

        public int kills() {
            return kills;
        }

        /** Deaths to another player. */
        public int pvpDeaths() {
            return pvpDeaths;
        }

        /** Deaths to mobs, falls, lava, drowning, the void — anything but a player. */
        public int worldDeaths() {
            return worldDeaths;
        }

        /**
         * Both causes added together, e.g. 3 PvP and 2 world deaths give 5.
         */
        public int deaths() {
            return pvpDeaths + worldDeaths;
        }
    }

    /**
     * Each entry sits under its own id, since both ensure and load put it there.
     */
    private final Map<UUID, Entry> players = new HashMap<>();

    private StatsData() {
    }

    public static StatsData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(StatsData::load, StatsData::new, DATA_NAME);
    }

    public Entry entry(UUID id) {
        return players.get(id);
    }

    public Collection<Entry> all() {
        // An immutable copy lets callers iterate while scores change, and they cannot alter the
        // map; the order follows the HashMap and is not fixed.
        return List.copyOf(players.values());
    }

    private Entry ensure(UUID id, String name) {
        // A new entry starts with every counter at zero, and an existing one keeps its counts.
        Entry e = players.computeIfAbsent(id, u -> new Entry(u, name));
        e.name = name; // track the latest known name
        return e;
    }

    public Entry addKill(UUID id, String name) {
        Entry e = ensure(id, name);
        e.kills++;
        m_77762_();
        return e;
    }

    public Entry addDeath(UUID id, String name, boolean byPlayer) {
        Entry e = ensure(id, name);
        if (byPlayer) {
            e.pvpDeaths++;
        } else {
            e.worldDeaths++;
        }
        m_77762_();
        return e;
    }

    /** Drops a player's sheet entirely. */
    public boolean remove(UUID id) {
        // If nothing was removed, nothing changed, so the data is not marked and false is
        // returned.
        if (players.remove(id) == null) {
            return false;
        }
        m_77762_();
        return true;
    }

    public static StatsData load(CompoundTag tag) {
        StatsData data = new StatsData();
        // 10 = compound tag type
        for (Tag raw : tag.m_128437_(TAG_PLAYERS, Tag.TAG_COMPOUND)) {
            CompoundTag playerTag = (CompoundTag) raw;
            Entry e = new Entry(playerTag.m_128342_(TAG_ID), playerTag.m_128461_(TAG_NAME));
            e.kills = playerTag.m_128451_(TAG_KILLS);
            e.pvpDeaths = playerTag.m_128451_(TAG_PVP_DEATHS);
            e.worldDeaths = playerTag.m_128451_(TAG_WORLD_DEATHS);
            // If an id repeats in the stored list, the later tag overwrites the earlier one.
            data.players.put(e.id, e);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry e : players.values()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_(TAG_ID, e.id);
            playerTag.m_128359_(TAG_NAME, e.name);
            playerTag.m_128405_(TAG_KILLS, e.kills);
            playerTag.m_128405_(TAG_PVP_DEATHS, e.pvpDeaths);
            playerTag.m_128405_(TAG_WORLD_DEATHS, e.worldDeaths);
            list.add(playerTag);
        }
        tag.m_128365_(TAG_PLAYERS, list);
        return tag;
    }
}
