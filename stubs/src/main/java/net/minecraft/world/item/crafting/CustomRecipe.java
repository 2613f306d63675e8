// Stand-in for CustomRecipe (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements net.minecraft.world.item.crafting.CraftingRecipe {
}
