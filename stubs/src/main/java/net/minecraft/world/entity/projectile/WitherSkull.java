// Stand-in for WitherSkull (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.projectile;

public class WitherSkull extends Projectile {
}
