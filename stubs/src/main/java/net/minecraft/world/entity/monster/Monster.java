// Stand-in for Monster (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.monster;

public abstract class Monster extends net.minecraft.world.entity.PathfinderMob implements Enemy {
}
