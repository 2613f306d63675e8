// Stand-in for Recipe (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.crafting;

public interface Recipe<C extends net.minecraft.world.Container> {
}
