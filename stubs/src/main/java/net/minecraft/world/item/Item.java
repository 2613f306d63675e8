// Stand-in for Item (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {
}
