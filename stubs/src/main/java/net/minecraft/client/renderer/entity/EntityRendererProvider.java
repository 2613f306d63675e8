// Stand-in for EntityRendererProvider (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
}
