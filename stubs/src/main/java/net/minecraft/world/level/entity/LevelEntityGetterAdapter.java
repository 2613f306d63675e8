// Stand-in for Minecraft's LevelEntityGetterAdapter (not the real game): the entity index (lookup) seen as a LevelEntityGetter.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class LevelEntityGetterAdapter<T extends Entity> implements LevelEntityGetter<T> {
    private final EntityLookup<T> visibleEntities;
    private final EntitySectionStorage<T> sectionStorage;

    public LevelEntityGetterAdapter(EntityLookup<T> visibleEntities, EntitySectionStorage<T> sectionStorage) {
        this.visibleEntities = visibleEntities;
        this.sectionStorage = sectionStorage;
    }

    @Override
    public T get(int id) { return visibleEntities.getEntity(id); }

    @Override
    public T get(UUID uuid) { return visibleEntities.getEntity(uuid); }

    @Override
    public Iterable<T> getAll() { return visibleEntities.getAllEntities(); }

    /** By box over the index itself, so an entity that moved since its section was filed is still found where it is. */
    @Override
    public void get(AABB area, Consumer<T> output) {
        for (T entity : List.copyOf(visibleEntities.getAllEntities())) {
            if (entity.m_20191_().m_82381_(area)) output.accept(entity);
        }
    }
}
