// Stand-in for CraftingContainer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.inventory;

public interface CraftingContainer extends net.minecraft.world.Container {
}
