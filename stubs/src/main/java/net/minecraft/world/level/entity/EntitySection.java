// Stand-in for Minecraft's EntitySection (not the real game): the entities filed in one 16³ section.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class EntitySection<T extends Entity> {
    private final List<T> storage = new ArrayList<>();

    public void add(T entity) { storage.add(entity); }

    public boolean remove(T entity) { return storage.remove(entity); }

    public boolean isEmpty() { return storage.isEmpty(); }

    public Stream<T> getEntities() { return List.copyOf(storage).stream(); }
}
