// Stand-in for Minecraft's EntityDataAccessor (plain, for the console and tests): one synced slot id.
package net.minecraft.network.syncher;

/**
 * No equals here, unlike the game, which compares accessors by id.
 */
public class EntityDataAccessor<T> {
    final int id;
    final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    @Override
    public String toString() {
        return "EntityDataAccessor[" + id + "]";
    }
}
