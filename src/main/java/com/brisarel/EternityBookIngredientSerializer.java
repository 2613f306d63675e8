package com.brisarel;

/**
 * Ingredient type "eternity:eternity_book" for recipe JSON: {@link ModIngredients#ETERNITY_BOOK}.
 */
public final class EternityBookIngredientSerializer {
    private static final ModIngredients.FixedSerializer SERIALIZER =
            new ModIngredients.FixedSerializer("eternity_book", ModIngredients.ETERNITY_BOOK);

    private EternityBookIngredientSerializer() {}

    /** Registers the type once, during mod construction; repeat calls do nothing. */
    public static void register() {
        SERIALIZER.register();
    }
}
