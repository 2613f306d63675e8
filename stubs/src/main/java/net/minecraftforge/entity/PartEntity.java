// Stand-in for PartEntity (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.entity;

public abstract class PartEntity<T extends net.minecraft.world.entity.Entity> extends net.minecraft.world.entity.Entity {
}
