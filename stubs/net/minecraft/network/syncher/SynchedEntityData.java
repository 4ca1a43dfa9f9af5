// Stand-in for Minecraft's SynchedEntityData (plain, for the console and tests): an entity's slot values by id.
// A client copy of an entity takes the server entity's values each client tick (ClientLevel).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** Last id handed out per entity class; a subclass continues after its nearest registered superclass. */
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();

    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
    }

    /** defineId: allocates the next id for the class (after its superclasses' ids). */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz,
            EntityDataSerializer<T> serializer) {
        int id = 0;
        if (ID_POOL.containsKey(clazz)) {
            id = ID_POOL.get(clazz) + 1;
        } else {
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_POOL.containsKey(c)) {
                    id = ID_POOL.get(c) + 1;
                    break;
                }
            }
        }
        ID_POOL.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define: registers a slot with its default value; a duplicate id throws. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id)) {
            throw new IllegalArgumentException("Duplicate id value for " + key.id + "!");
        }
        values.put(key.id, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id)) {
            throw new IllegalArgumentException("Unknown synced data key " + key.id);
        }
        return (T) values.get(key.id);
    }

    /** Stand-in: takes every slot value of the server entity's data (the client copy's data packet). */
    public void copyFrom(SynchedEntityData source) {
        values.putAll(source.values);
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        // Stores the value even when it is unchanged and tells no entity; the game's set acts only
        // on a changed value, marking the slot dirty and calling the entity's onSyncedDataUpdated.
        values.put(key.id, value);
    }
}
