// Stand-in for PathfinderMob (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity;

public abstract class PathfinderMob extends Mob {
}
