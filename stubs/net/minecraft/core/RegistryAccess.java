// Stand-in for Minecraft's RegistryAccess (the data-driven registries: damage types from data/*; for the console and tests).
package net.minecraft.core;

import java.util.Map;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** registryOrThrow */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /**
     * The registries of this game: the damage_type registry and its tags, read once from
     * data/&lt;ns&gt;/damage_type/*.json and data/&lt;ns&gt;/tags/damage_type/*.json on the classpath
     * (plus the vanilla types defined in code). Shared by every level.
     */
    static RegistryAccess fromClasspath() {
        return DataPackRegistries.get();
    }

    /** A fixed set of registries. */
    static RegistryAccess of(Map<ResourceKey<?>, Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> registry = registries.get(key);
                if (registry == null) {
                    throw new IllegalStateException("Missing registry: " + key);
                }
                return (Registry<E>) registry;
            }
        };
    }
}
