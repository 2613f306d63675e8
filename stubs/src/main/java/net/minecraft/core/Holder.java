// Stand-in for Minecraft's Holder (not the real game): a registry entry's value, with the key and tags a registered (Reference) entry carries.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_(); // value

    boolean m_203656_(TagKey<T> tag); // is: the entry is in the tag

    Optional<ResourceKey<T>> m_203543_(); // unwrapKey: the registry key, empty for a direct holder

    /** direct: a holder for a value that is not registered (it is in no tag). */
    static <T> Holder<T> m_205709_(T value) {
        return new Holder<>() {
            @Override
            public T m_203334_() { return value; }

            @Override
            public boolean m_203656_(TagKey<T> tag) { return false; }

            @Override
            public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
        };
    }

    /** A registered entry: its key, its value and the tags bound to it. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private Set<TagKey<T>> tags = Set.of();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> m_205785_() { return key; } // key

        @Override
        public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }

        @Override
        public T m_203334_() { return value; }

        @Override
        public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }

        /** Replaces the tags this entry is in (as the game does when tag data is loaded). */
        public void bindTags(Collection<TagKey<T>> tags) { this.tags = Set.copyOf(tags); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
