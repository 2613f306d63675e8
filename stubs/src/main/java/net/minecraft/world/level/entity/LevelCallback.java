// Stand-in for Minecraft's LevelCallback (not the real game): what a level does when an entity enters or leaves its index, ticking and tracking.
package net.minecraft.world.level.entity;

public interface LevelCallback<T> {
    void onCreated(T entity);

    void onDestroyed(T entity);

    void onTickingStart(T entity);

    void onTickingEnd(T entity);

    void onTrackingStart(T entity);

    void onTrackingEnd(T entity);
}
