// Stand-in for Forge's BrewingRecipeRegistry (not the real Forge): the brewing recipes in the order added; the first that brews a pair wins.
package net.minecraftforge.common.brewing;

import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrewingRecipeRegistry {
    private static final List<IBrewingRecipe> RECIPES = new ArrayList<>();

    public static synchronized boolean addRecipe(IBrewingRecipe recipe) { return RECIPES.add(recipe); }

    /** getOutput: what the first applying recipe makes of the bottle and ingredient; empty when none. */
    public static synchronized ItemStack getOutput(ItemStack input, ItemStack ingredient) {
        if (input.m_41619_() || input.m_41613_() != 1 || ingredient.m_41619_()) return ItemStack.f_41583_;
        for (IBrewingRecipe recipe : RECIPES) {
            ItemStack output = recipe.getOutput(input, ingredient);
            if (!output.m_41619_()) return output;
        }
        return ItemStack.f_41583_;
    }

    public static synchronized boolean isValidIngredient(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (IBrewingRecipe recipe : RECIPES) {
            if (recipe.isIngredient(stack)) return true;
        }
        return false;
    }

    public static synchronized List<IBrewingRecipe> getRecipes() { return Collections.unmodifiableList(new ArrayList<>(RECIPES)); }
}
