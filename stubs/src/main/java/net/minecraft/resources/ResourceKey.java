// Stand-in for Minecraft's ResourceKey (not the real game): an interned (registry id, entry id) pair, so keys compare with ==.
package net.minecraft.resources;

import net.minecraft.core.Registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceKey<T> {
    /**
     * This stub keeps every key for good, unlike Minecraft, which interns keys weakly so that
     * unused ones can be collected.
     */
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registryName + ":" + location, k -> new ResourceKey<>(registryName, location));
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { // create
        return intern(registry.location, location);
    }

    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) { // createRegistryKey
        return intern(ROOT, location);
    }

    public ResourceLocation m_135782_() { return location; } // location

    public ResourceLocation m_211136_() { return registryName; } // registry

    @Override
    public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
