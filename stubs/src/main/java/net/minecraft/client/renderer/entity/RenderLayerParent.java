// Stand-in for RenderLayerParent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
}
