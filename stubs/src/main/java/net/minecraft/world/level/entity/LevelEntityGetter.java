// Stand-in for Minecraft's LevelEntityGetter (not the real game): finds a level's entities by id, UUID and box.
package net.minecraft.world.level.entity;

import net.minecraft.world.phys.AABB;

import java.util.UUID;
import java.util.function.Consumer;

public interface LevelEntityGetter<T> {
    T get(int id);

    T get(UUID uuid);

    Iterable<T> getAll();

    /** Hands every entity whose box overlaps the area to the output. */
    void get(AABB area, Consumer<T> output);
}
