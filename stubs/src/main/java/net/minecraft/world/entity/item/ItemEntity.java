// Stand-in for ItemEntity (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.item;

public class ItemEntity extends net.minecraft.world.entity.Entity {
}
