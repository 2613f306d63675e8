// Stand-in for TamableAnimal (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity;

public abstract class TamableAnimal extends PathfinderMob {
}
