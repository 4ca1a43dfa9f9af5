// Stand-in for Minecraft's Holder (a registry entry with the tags it belongs to; plain, for the console and tests).
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** is(TagKey): whether the entry is in that tag. */
    boolean m_203656_(TagKey<T> tag);

    /** A registered entry: its key, value and the tags it belongs to. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags;

        Reference(ResourceKey<T> key, T value, Set<TagKey<T>> tags) {
            this.key = key;
            this.value = value;
            this.tags = tags;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            // Tags are fixed when the entry is built; Minecraft binds them later and throws if
            // asked before that.
            return tags.contains(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key.m_135782_() + "=" + value + "}";
        }
    }
}
