// Stand-in for Minecraft's EntityTickList (not the real game): the entities a level ticks, safe to change while it iterates.
package net.minecraft.world.level.entity;

import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class EntityTickList {
    private final Set<Entity> active = new LinkedHashSet<>();

    public void add(Entity entity) { active.add(entity); }

    public void remove(Entity entity) { active.remove(entity); }

    public boolean contains(Entity entity) { return active.contains(entity); }

    /** Over a copy taken at the start, so entities added or removed meanwhile wait for the next pass. */
    public void forEach(Consumer<Entity> action) {
        List<Entity> snapshot = new ArrayList<>(active);
        for (Entity entity : snapshot) action.accept(entity);
    }
}
