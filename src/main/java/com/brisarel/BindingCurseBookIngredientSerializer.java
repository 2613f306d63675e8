package com.brisarel;

/**
 * Ingredient type "eternity:binding_curse_book" for recipe JSON: {@link ModIngredients#BINDING_CURSE_BOOK}.
 */
public final class BindingCurseBookIngredientSerializer {
    private static final ModIngredients.FixedSerializer SERIALIZER =
            new ModIngredients.FixedSerializer("binding_curse_book", ModIngredients.BINDING_CURSE_BOOK);

    private BindingCurseBookIngredientSerializer() {}

    /** Registers the type once, during mod construction; repeat calls do nothing. */
    public static void register() {
        SERIALIZER.register();
    }
}
