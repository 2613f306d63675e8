// Stand-in for Minecraft's CraftingRecipe (not the real game): a recipe of the crafting grid, with its recipe-book category.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
    CraftingBookCategory m_245232_(); // category
}
