// Stand-in for Minecraft's PersistentEntitySectionManager (not the real game): a server level's entities in sections and an index, with Forge's join event.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PersistentEntitySectionManager<T extends Entity> {
    private final Set<UUID> knownUuids = new HashSet<>();
    private final LevelCallback<T> callbacks;
    private final EntityLookup<T> visibleEntityStorage = new EntityLookup<>();
    private final EntitySectionStorage<T> sectionStorage = new EntitySectionStorage<>();
    private final LevelEntityGetter<T> entityGetter = new LevelEntityGetterAdapter<>(visibleEntityStorage, sectionStorage);
    /** The section each managed entity is filed in. */
    private final Map<T, Long> filedIn = new HashMap<>();

    public PersistentEntitySectionManager(LevelCallback<T> callbacks) { this.callbacks = callbacks; }

    /** addNewEntity: refused for a known UUID or when a listener cancels Forge's EntityJoinLevelEvent. */
    public boolean m_157533_(T entity) {
        if (knownUuids.contains(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, entity.m_9236_()))) return false;
        knownUuids.add(entity.m_20148_());
        long key = EntitySectionStorage.sectionKey(entity.m_20183_());
        sectionStorage.getOrCreateSection(key).add(entity);
        filedIn.put(entity, key);
        visibleEntityStorage.add(entity);
        entity.m_141960_(new Callback(entity));
        callbacks.onCreated(entity);
        callbacks.onTrackingStart(entity);
        callbacks.onTickingStart(entity);
        return true;
    }

    /** Takes a removed entity out of its section and the index, ending its ticking and tracking. */
    private void stopManaging(T entity) {
        if (!knownUuids.remove(entity.m_20148_()) && !filedIn.containsKey(entity)) return;
        Long key = filedIn.remove(entity);
        if (key != null) {
            EntitySection<T> section = sectionStorage.m_156895_(key);
            if (section != null && section.remove(entity) && section.isEmpty()) sectionStorage.m_156897_(key);
        }
        visibleEntityStorage.remove(entity);
        callbacks.onTickingEnd(entity);
        callbacks.onTrackingEnd(entity);
        callbacks.onDestroyed(entity);
        entity.m_141960_(EntityInLevelCallback.f_156799_);
    }

    /** Refiles an entity whose position left its section. */
    private void refile(T entity) {
        Long old = filedIn.get(entity);
        long key = EntitySectionStorage.sectionKey(entity.m_20183_());
        if (old == null || old == key) return;
        EntitySection<T> section = sectionStorage.m_156895_(old);
        if (section != null && section.remove(entity) && section.isEmpty()) sectionStorage.m_156897_(old);
        sectionStorage.getOrCreateSection(key).add(entity);
        filedIn.put(entity, key);
    }

    /** tick: entities that were removed without telling the manager leave now; moved ones are refiled. */
    public void m_157506_() {
        List<T> managed = new ArrayList<>(filedIn.keySet());
        for (T entity : managed) {
            if (entity.m_213877_()) stopManaging(entity);
            else refile(entity);
        }
    }

    public LevelEntityGetter<T> m_157567_() { return entityGetter; } // getEntityGetter

    private class Callback implements EntityInLevelCallback {
        private final T entity;

        Callback(T entity) { this.entity = entity; }

        @Override
        public void m_142044_() { refile(entity); } // onMove

        @Override
        public void m_142472_(Entity.RemovalReason reason) { stopManaging(entity); } // onRemove
    }
}
