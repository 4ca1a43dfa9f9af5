// Stand-in for Forge's ForgeRegistry (plain, for the console and tests): a simple id -> object registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {

    private final String name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(String name) {
        this.name = name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (value == null) {
            throw new IllegalArgumentException("Null value for " + key + " in registry " + name);
        }
        if (byKey.containsKey(key)) {
            throw new IllegalStateException("Duplicate id " + key + " in registry " + name);
        }
        if (keys.containsKey(value)) {
            throw new IllegalStateException("Object registered twice in registry " + name + ": " + key);
        }
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override
    @Nullable
    public synchronized V getValue(ResourceLocation key) {
        // A missing key gives null here; Forge returns the registry's default value when it has
        // one, such as air for blocks and items.
        return byKey.get(key);
    }

    @Override
    @Nullable
    public synchronized ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public synchronized Collection<V> getValues() {
        return new ArrayList<>(byKey.values());
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
