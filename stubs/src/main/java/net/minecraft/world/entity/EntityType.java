// Stand-in for EntityType (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
