// Stand-in for LivingEntity (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
