// Stand-in for AbstractArrow (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.projectile;

public abstract class AbstractArrow extends Projectile {
}
