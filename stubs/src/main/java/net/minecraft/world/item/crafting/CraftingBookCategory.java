// Stand-in for Minecraft's CraftingBookCategory (not the real game): the recipe-book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC
}
