// Stand-in for RecipeSerializer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends net.minecraft.world.item.crafting.Recipe<?>> {
}
