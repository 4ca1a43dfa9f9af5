package com.welvatra.teams.recruit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide saved registry of recruits, grouped by owner. Each record ties an
 * owner to the recruit entity it currently manifests as.
 */
public final class RecruitData extends SavedData {

    /**
     * get() looks the registry up under this exact string, so changing it leaves previously saved
     * data unread.
     */
    private static final String DATA_NAME = "fok_teams_recruits";

    /** One recruit: identity, kit, current entity and last known health. */
    public static final class Record {

        private final UUID id;
        private final UUID owner;
        private final String name;
        private final RecruitTier tier;
        private final RecruitWeapon weapon;

        /**
         * Only entity and health change after creation, and only through setEntity and setHealth,
         * which pair each write with m_77762_().
         */
        private UUID entity;
        private float health;

        /**
         * Ids come only from add() (random) or from load(); records are built nowhere else in this
         * class.
         */
        Record(UUID id, UUID owner, String name, RecruitTier tier, RecruitWeapon weapon, UUID entity, float health) {
            this.id = id;
            this.owner = owner;
            this.name = name;
            this.tier = tier;
            this.weapon = weapon;
            this.entity = entity;
            this.health = health;
        }

        public UUID id() {
            return id;
        }

        public UUID owner() {
            return owner;
        }

        public String name() {
            return name;
        }

        public RecruitTier tier() {
            return tier;
        }

        public RecruitWeapon weapon() {
            return weapon;
        }

        public UUID entity() {
            return entity;
        }

        public float health() {
            return health;
        }
    }

    /**
     * Owners map to their records in hire or load order. An owner with no records has no key: add
     * and load create the list on the first record, remove prunes emptied lists, and removeAll
     * drops the key.
     */
    private final Map<UUID, List<Record>> byOwner = new HashMap<>();

    private RecruitData() {
    }

    /** Loads or creates the registry in the overworld's data storage. */
    public static RecruitData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(RecruitData::load, RecruitData::new, DATA_NAME);
    }

    // Read

    /** Unmodifiable view so callers cannot mutate the live list or bypass dirty-marking. */
    public List<Record> of(UUID owner) {
        // An owner without records gets an empty list, never null. The view is live, so later add
        // and remove calls show through it.
        return Collections.unmodifiableList(byOwner.getOrDefault(owner, List.of()));
    }

    /** The record with this id, or null if there is none. */
    @Nullable
    public Record find(UUID id) {
        // Linear scan across every owner's records; the first id match wins.
        for (List<Record> owned : byOwner.values()) {
            for (Record record : owned) {
                if (record.id.equals(id)) {
                    return record;
                }
            }
        }
        return null;
    }

    // Write

    /** Hires a new recruit and tracks the live entity it manifests as. */
    public Record add(UUID owner, String name, RecruitTier tier, RecruitWeapon weapon, UUID entity, float health) {
        Record record = new Record(UUID.randomUUID(), owner, name, tier, weapon, entity, health);
        // The first recruit of an owner creates that owner's list; later ones are appended in hire
        // order.
        byOwner.computeIfAbsent(owner, key -> new ArrayList<>()).add(record);
        m_77762_();
        return record;
    }

    /** Drops one recruit. */
    public boolean remove(UUID id) {
        for (List<Record> owned : byOwner.values()) {
            if (owned.removeIf(record -> record.id.equals(id))) {
                // Pruning values() inside the loop works only because the method returns right
                // after; continuing the outer for-each would throw
                // ConcurrentModificationException.
                byOwner.values().removeIf(List::isEmpty);
                m_77762_();
                return true;
            }
        }
        return false;
    }

    /** Drops every recruit a player owns. */
    public int removeAll(UUID owner) {
        // An owner with nothing yields 0 and marks nothing.
        List<Record> owned = byOwner.remove(owner);
        if (owned == null) {
            return 0;
        }
        m_77762_();
        return owned.size();
    }

    /** Re-points a record at a different live entity. */
    public void setEntity(Record record, UUID entity) {
        record.entity = entity;
        m_77762_();
    }

    /** Mirrors the entity's latest health so the next respawn restores it. */
    public void setHealth(Record record, float health) {
        // An unchanged value skips m_77762_(), so mirroring the same health every tick causes no
        // extra writes.
        if (record.health != health) {
            record.health = health;
            m_77762_();
        }
    }

    // Persistence

    public static RecruitData load(CompoundTag tag) {
        RecruitData data = new RecruitData();
        for (Tag element : tag.m_128437_("Recruits", Tag.TAG_COMPOUND)) {
            CompoundTag row = (CompoundTag) element;
            // Tier and weapon come back by ordinal, so reordering or inserting enum constants
            // changes what existing saves load as.
            Record record = new Record(
                    row.m_128342_("Id"),
                    row.m_128342_("Owner"),
                    row.m_128461_("Name"),
                    RecruitTier.byOrdinal(row.m_128451_("Tier")),
                    RecruitWeapon.byOrdinal(row.m_128451_("Weapon")),
                    row.m_128342_("Entity"),
                    row.m_128457_("Health"));
            // The save is one flat list; grouping by owner is rebuilt from each row's Owner.
            data.byOwner.computeIfAbsent(record.owner, key -> new ArrayList<>()).add(record);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (List<Record> owned : byOwner.values()) {
            for (Record record : owned) {
                CompoundTag row = new CompoundTag();
                row.m_128362_("Id", record.id);
                row.m_128362_("Owner", record.owner);
                row.m_128359_("Name", record.name);
                // Written as ordinals; see load() for what that means for enum order.
                row.m_128405_("Tier", record.tier.ordinal());
                row.m_128405_("Weapon", record.weapon.ordinal());
                row.m_128362_("Entity", record.entity);
                row.m_128350_("Health", record.health);
                list.add(row);
            }
        }
        tag.m_128365_("Recruits", list);
        return tag;
    }
}
