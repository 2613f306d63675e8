// Stand-in for Minecraft's SynchedEntityData (not the real game): an entity's id-keyed data slots; a changed value is reported to its entity.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    /** Last id handed out per entity class; a subclass continues after its nearest registered superclass. */
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: a new slot id for the class, after every id its superclasses defined. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (LAST_IDS) {
            int id;
            if (LAST_IDS.containsKey(owner)) {
                id = LAST_IDS.get(owner) + 1;
            } else {
                int last = -1;
                for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (LAST_IDS.containsKey(c)) {
                        last = LAST_IDS.get(c);
                        break;
                    }
                }
                id = last + 1;
            }
            LAST_IDS.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    /** define: creates the slot with its first value; a slot id may be defined once. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (items.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        items.put(id, new DataItem<>(value));
    }

    /** hasItem */
    public boolean m_285897_(EntityDataAccessor<?> key) {
        return items.containsKey(key.m_135015_());
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    /** set: stores the value; if it differs, tells the entity (onSyncedDataUpdated). */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        DataItem<T> item = item(key);
        if (!java.util.Objects.equals(item.value, value)) {
            item.value = key.m_135016_().m_7020_(value);
            entity.m_7350_(key);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = items.get(key.m_135015_());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data id " + key.m_135015_() + " for " + entity.getClass().getSimpleName());
        }
        return (DataItem<T>) item;
    }

    private static class DataItem<T> {
        T value;

        DataItem(T value) {
            this.value = value;
        }
    }
}
