// Stand-in for EntityRenderer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
}
