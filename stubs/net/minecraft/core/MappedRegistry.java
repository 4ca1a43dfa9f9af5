// Stand-in for Minecraft's MappedRegistry (a plain map-backed registry with tags; for the console and tests).
package net.minecraft.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();

    /**
     * Builds the registry from its entries and the members of each tag (tags are already
     * resolved to entry ids).
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Map<ResourceLocation, T> entries,
                          Map<ResourceLocation, Set<ResourceLocation>> tags) {
        this.key = key;
        for (Map.Entry<ResourceLocation, T> e : entries.entrySet()) {
            Set<TagKey<T>> memberOf = new HashSet<>();
            for (Map.Entry<ResourceLocation, Set<ResourceLocation>> tag : tags.entrySet()) {
                if (tag.getValue().contains(e.getKey())) {
                    memberOf.add(TagKey.m_203882_(key, tag.getKey()));
                }
            }
            ResourceKey<T> entryKey = ResourceKey.m_135785_(key, e.getKey());
            byId.put(e.getKey(), new Holder.Reference<>(entryKey, e.getValue(), Collections.unmodifiableSet(memberOf)));
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        // The lookup is by location alone, so a key from another registry with the same location
        // still matches; Minecraft keys by the whole ResourceKey.
        return Optional.ofNullable(byId.get(entryKey.m_135782_()));
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
