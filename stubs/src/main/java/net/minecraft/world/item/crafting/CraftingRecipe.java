// Stand-in for CraftingRecipe (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<net.minecraft.world.inventory.CraftingContainer> {
}
