// Stand-in for Forge's ForgeRegistry (not the real Forge): the storage of one registry, in registration order; also its vanilla Registry view.
package net.minecraftforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

import java.util.*;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final String bootstrapClass;
    private boolean bootstrapped;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<V, Holder.Reference<V>> holders = new IdentityHashMap<>();
    private ITagManager<V> tags;

    /**
     * defaultKey: the entry returned for an absent id (null for none). bootstrapClass: the vanilla class whose
     * loading registers the game's own entries (as the game's bootstrap does), loaded on first use.
     */
    ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey, String bootstrapClass) {
        this.key = key;
        this.defaultKey = defaultKey;
        this.bootstrapClass = bootstrapClass;
    }

    private void bootstrap() {
        if (bootstrapped || bootstrapClass == null) return;
        bootstrapped = true;
        try {
            Class.forName(bootstrapClass, true, ForgeRegistry.class.getClassLoader());
        } catch (ClassNotFoundException ignored) {
            // no vanilla entries of this kind in the stand-in game
        }
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public ResourceKey<? extends Registry<V>> m_123023_() { return key; } // key

    @Override
    public ResourceLocation getRegistryName() { return key.m_135782_(); }

    @Override
    public void register(String key, V value) {
        register(key.indexOf(':') < 0 ? new ResourceLocation(net.minecraftforge.fml.ModLoadingContext.get().getActiveNamespace(), key) : new ResourceLocation(key), value);
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(value, () -> "null value for " + id + " in " + getRegistryName());
        V old = byId.get(id);
        if (old != null && old != value) throw new IllegalStateException("Duplicate registration " + id + " in " + getRegistryName());
        ResourceLocation oldId = byValue.get(value);
        if (oldId != null && !oldId.equals(id)) throw new IllegalStateException("The object " + value + " is already registered as " + oldId + " in " + getRegistryName());
        byId.put(id, value);
        byValue.put(value, id);
        holders.put(value, new Holder.Reference<>(ResourceKey.m_135785_(key, id), value));
        tags = null; // tags are resolved against the entries present
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        bootstrap();
        return byId.containsKey(id);
    }

    @Override
    public synchronized boolean containsValue(V value) {
        bootstrap();
        return byValue.containsKey(value);
    }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        bootstrap();
        V value = byId.get(id);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    @Override
    public V m_7745_(ResourceLocation id) { return getValue(id); } // get

    @Override
    public synchronized ResourceLocation getKey(V value) {
        bootstrap();
        return byValue.get(value);
    }

    @Override
    public ResourceLocation m_7981_(V value) { return getKey(value); } // getKey

    @Override
    public synchronized Holder<V> m_263177_(V value) { // wrapAsHolder
        bootstrap();
        Holder.Reference<V> holder = holders.get(value);
        return holder != null ? holder : Holder.m_205709_(value);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        bootstrap();
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public synchronized Collection<V> getValues() {
        bootstrap();
        return Collections.unmodifiableList(new ArrayList<>(byId.values()));
    }

    @Override
    public synchronized Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        bootstrap();
        Set<Map.Entry<ResourceKey<V>, V>> entries = new LinkedHashSet<>();
        byId.forEach((id, value) -> entries.add(Map.entry(ResourceKey.m_135785_(key, id), value)));
        return Collections.unmodifiableSet(entries);
    }

    @Override
    public Iterator<V> iterator() { return getValues().iterator(); }

    @Override
    public synchronized ITagManager<V> tags() {
        // Tags are built from class-path files on first request and dropped by every register, not
        // loaded from data packs at reload as in the game.
        if (tags == null) tags = new TagLoader<>(this);
        return tags;
    }

    @Override
    public String toString() { return "Registry[" + getRegistryName() + "]"; }
}
