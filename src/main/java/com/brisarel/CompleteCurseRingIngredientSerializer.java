package com.brisarel;

/**
 * Ingredient type "eternity:complete_curse_ring" for recipe JSON: {@link ModIngredients#COMPLETE_CURSE_RING}.
 */
public final class CompleteCurseRingIngredientSerializer {
    private static final ModIngredients.FixedSerializer SERIALIZER =
            new ModIngredients.FixedSerializer("complete_curse_ring", ModIngredients.COMPLETE_CURSE_RING);

    private CompleteCurseRingIngredientSerializer() {}

    /** Registers the type once, during mod construction; repeat calls do nothing. */
    public static void register() {
        SERIALIZER.register();
    }
}
