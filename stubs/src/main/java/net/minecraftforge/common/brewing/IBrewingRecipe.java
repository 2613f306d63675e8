// Stand-in for Forge's IBrewingRecipe (not the real Forge): a brewing-stand recipe: which bottles and ingredient it takes and what it makes.
package net.minecraftforge.common.brewing;

import net.minecraft.world.item.ItemStack;

public interface IBrewingRecipe {
    boolean isInput(ItemStack input);

    boolean isIngredient(ItemStack ingredient);

    /** The brewed stack, or an empty stack when this recipe does not apply. */
    ItemStack getOutput(ItemStack input, ItemStack ingredient);
}
