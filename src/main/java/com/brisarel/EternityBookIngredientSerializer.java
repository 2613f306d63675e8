package com.brisarel;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;

/**
 * Ingredient type "eternity:eternity_book" for recipe JSON: an enchanted book storing Eternity, as {@link EternityBookRecipe#isEternityBook} tests it. It has no fields,
 * so every parse gives the one shared {@link ModIngredients#ETERNITY_BOOK}.
 */
public final class EternityBookIngredientSerializer implements IIngredientSerializer<Ingredient> {
    public static final EternityBookIngredientSerializer INSTANCE = new EternityBookIngredientSerializer();

    private static boolean registered;

    private EternityBookIngredientSerializer() {}

    /** Registers the type once, during mod construction; repeat calls do nothing. */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        CraftingHelper.register(new ResourceLocation("eternity", "eternity_book"), INSTANCE);
    }

    @Override
    public Ingredient parse(FriendlyByteBuf buffer) {
        return ModIngredients.ETERNITY_BOOK;
    }

    @Override
    public Ingredient parse(JsonObject json) {
        return ModIngredients.ETERNITY_BOOK;
    }

    @Override
    public void write(FriendlyByteBuf buffer, Ingredient ingredient) {
    }

    /** The ingredient itself: accepts exactly the stacks described above. */
    static final class EternityBook extends Ingredient {
        EternityBook() {
            super(new ItemStack(Items.f_42690_));
        }

        @Override
        public boolean m_43947_() {
            return false;
        }

        @Override
        public boolean test(ItemStack stack) {
            return EternityBookRecipe.isEternityBook(stack);
        }
    }
}
