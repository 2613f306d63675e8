// Stand-in for Minecraft's EntityLookup (not the real game): a level's entities indexed by id and by UUID.
package net.minecraft.world.level.entity;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.world.entity.Entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EntityLookup<T extends Entity> {
    private final Int2ObjectMap<T> byId = new Int2ObjectLinkedOpenHashMap<>();
    private final Map<UUID, T> byUuid = new HashMap<>();

    public void add(T entity) {
        UUID uuid = entity.m_20148_();
        if (byUuid.containsKey(uuid)) return; // a duplicate UUID is refused
        byUuid.put(uuid, entity);
        byId.put(entity.m_19879_(), entity);
    }

    public void remove(T entity) {
        byUuid.remove(entity.m_20148_(), entity);
        byId.remove(entity.m_19879_(), entity);
    }

    public T getEntity(int id) { return byId.get(id); }

    public T getEntity(UUID uuid) { return byUuid.get(uuid); }

    /** In the order they were added; what was put in the id map directly is included. */
    public Collection<T> getAllEntities() { return byId.values(); }
}
