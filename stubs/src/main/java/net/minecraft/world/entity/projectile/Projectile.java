// Stand-in for Projectile (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.projectile;

public abstract class Projectile extends net.minecraft.world.entity.Entity {
}
