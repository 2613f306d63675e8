package com.brisarel;

import net.minecraft.world.item.crafting.Ingredient;

/**
 * The mod's own recipe ingredients, shared by the book recipes and the JSON recipes that name
 * them by type ("eternity:binding_curse_book" and the others; see the three ingredient
 * serializers, which EternityMod registers).
 */
public final class ModIngredients {
    private ModIngredients() {}

    /** A plain Binding Curse enchanted book ({@link EternityBookRecipe#isBindingCurseBook}). */
    public static final Ingredient BINDING_CURSE_BOOK = new BindingCurseBookIngredientSerializer.BindingCurseBook();

    /** An enchanted book storing Eternity ({@link EternityBookRecipe#isEternityBook}). */
    public static final Ingredient ETERNITY_BOOK = new EternityBookIngredientSerializer.EternityBook();

    /** A curse ring whose every curse is reversed ({@link CurseRing#isComplete}). */
    public static final Ingredient COMPLETE_CURSE_RING = new CompleteCurseRingIngredientSerializer.CompleteCurseRing();
}
