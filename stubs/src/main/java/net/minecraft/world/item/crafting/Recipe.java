// Stand-in for Minecraft's Recipe (not the real game): matches a container's contents and makes the result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level); // matches

    ItemStack m_5874_(C container, RegistryAccess registryAccess); // assemble

    boolean m_8004_(int width, int height); // canCraftInDimensions

    ItemStack m_8043_(RegistryAccess registryAccess); // getResultItem

    ResourceLocation m_6423_(); // getId

    RecipeSerializer<?> m_7707_(); // getSerializer

    /** getRemainingItems: what stays in each slot after crafting; by default nothing. */
    default NonNullList<ItemStack> m_7457_(C container) {
        return NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
    }

    default NonNullList<Ingredient> m_7527_() { return NonNullList.m_122779_(); } // getIngredients

    default boolean m_5598_() { return false; } // isSpecial
}
