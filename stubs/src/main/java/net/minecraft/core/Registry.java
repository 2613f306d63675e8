// Stand-in for Minecraft's Registry (not the real game): the vanilla view of a registry, id <-> entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> m_123023_(); // key

    ResourceLocation m_7981_(T value); // getKey: null when not registered

    T m_7745_(ResourceLocation id); // get: null (or the default entry) when absent

    Holder<T> m_263177_(T value); // wrapAsHolder: the entry's Reference when registered, else a direct holder

    /** getHolderOrThrow: the registered entry's Reference; IllegalStateException when the key is absent. */
    default Holder.Reference<T> m_246971_(ResourceKey<T> entryKey) {
        T value = m_7745_(entryKey.m_135782_());
        if (value != null && entryKey.m_135782_().equals(m_7981_(value)) && m_263177_(value) instanceof Holder.Reference<T> reference) {
            return reference;
        }
        throw new IllegalStateException("Missing key in " + m_123023_() + ": " + entryKey);
    }
}
