// Stand-in for WitherSkullRenderer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.entity;

public class WitherSkullRenderer extends EntityRenderer<net.minecraft.world.entity.projectile.WitherSkull> {
}
