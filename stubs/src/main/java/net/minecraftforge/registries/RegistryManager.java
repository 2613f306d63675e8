// Stand-in for Forge's RegistryManager (not the real Forge): every registry by its key, made on first request.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final Map<ResourceKey<?>, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) registries.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key, null, null));
    }

    /** Makes a registry with a default entry and the vanilla class that fills it (see ForgeRegistry). */
    @SuppressWarnings("unchecked")
    synchronized <V> ForgeRegistry<V> create(ResourceKey<Registry<V>> key, String defaultKey, String bootstrapClass) {
        ForgeRegistry<V> registry = new ForgeRegistry<>(key, defaultKey == null ? null : new ResourceLocation(defaultKey), bootstrapClass);
        if (registries.putIfAbsent(key, registry) != null) return (ForgeRegistry<V>) registries.get(key);
        return registry;
    }

    /** The keys of all registries, in Forge's registration order: blocks, items, then the rest by name. */
    public synchronized List<ResourceKey<? extends Registry<?>>> getRegistryKeys() {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
        for (ResourceKey<?> key : registries.keySet()) {
            @SuppressWarnings("unchecked")
            ResourceKey<? extends Registry<?>> k = (ResourceKey<? extends Registry<?>>) key;
            keys.add(k);
        }
        keys.sort((a, b) -> {
            int ra = rank(a.m_135782_()), rb = rank(b.m_135782_());
            return ra != rb ? Integer.compare(ra, rb) : a.m_135782_().compareTo(b.m_135782_());
        });
        return keys;
    }

    private static int rank(ResourceLocation id) {
        if (id.equals(new ResourceLocation("minecraft", "block"))) return 0;
        if (id.equals(new ResourceLocation("minecraft", "item"))) return 1;
        return 2;
    }
}
