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
 * Ingredient type "eternity:binding_curse_book" for recipe JSON: a plain Binding Curse enchanted book, as {@link EternityBookRecipe#isBindingCurseBook} tests it. It has no fields,
 * so every parse gives the one shared {@link ModIngredients#BINDING_CURSE_BOOK}.
 */
public final class BindingCurseBookIngredientSerializer implements IIngredientSerializer<Ingredient> {
    public static final BindingCurseBookIngredientSerializer INSTANCE = new BindingCurseBookIngredientSerializer();

    private static boolean registered;

    private BindingCurseBookIngredientSerializer() {}

    /** Registers the type once, during mod construction; repeat calls do nothing. */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        CraftingHelper.register(new ResourceLocation("eternity", "binding_curse_book"), INSTANCE);
    }

    @Override
    public Ingredient parse(FriendlyByteBuf buffer) {
        return ModIngredients.BINDING_CURSE_BOOK;
    }

    @Override
    public Ingredient parse(JsonObject json) {
        return ModIngredients.BINDING_CURSE_BOOK;
    }

    @Override
    public void write(FriendlyByteBuf buffer, Ingredient ingredient) {
    }

    /** The ingredient itself: accepts exactly the stacks described above. */
    static final class BindingCurseBook extends Ingredient {
        BindingCurseBook() {
            super(new ItemStack(Items.f_42690_));
        }

        @Override
        public boolean m_43947_() {
            return false;
        }

        @Override
        public boolean test(ItemStack stack) {
            return EternityBookRecipe.isBindingCurseBook(stack);
        }
    }
}
