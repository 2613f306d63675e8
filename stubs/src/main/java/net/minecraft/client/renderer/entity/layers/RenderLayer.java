// Stand-in for RenderLayer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.entity.layers;

public abstract class RenderLayer<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
}
