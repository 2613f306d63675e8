package com.brisarel;

import com.google.gson.JsonObject;

import java.util.function.Predicate;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;

/**
 * The mod's own recipe ingredients, shared by the book recipes and the JSON recipes that name
 * them by type ("eternity:binding_curse_book" and the others; see the three ingredient
 * serializers, which EternityMod registers).
 */
public final class ModIngredients {
    private ModIngredients() {}

    /** A plain Binding Curse enchanted book ({@link EternityBookRecipe#isBindingCurseBook}). */
    public static final Ingredient BINDING_CURSE_BOOK =
            new Matching(new ItemStack(Items.f_42690_), EternityBookRecipe::isBindingCurseBook);

    /** An enchanted book storing Eternity ({@link EternityBookRecipe#isEternityBook}). */
    public static final Ingredient ETERNITY_BOOK =
            new Matching(new ItemStack(Items.f_42690_), EternityBookRecipe::isEternityBook);

    /** A curse ring whose every curse is reversed ({@link CurseRing#isComplete}). */
    public static final Ingredient COMPLETE_CURSE_RING = new Matching(null,
            stack -> stack != null && !stack.m_41619_() && stack.m_41720_() instanceof CurseRingItem && CurseRing.isComplete(stack));

    /** An ingredient that accepts exactly the stacks its test accepts; it shows the given stack. */
    static final class Matching extends Ingredient {
        private final Predicate<ItemStack> test;

        Matching(ItemStack shown, Predicate<ItemStack> test) {
            super(shown == null ? new ItemStack[0] : new ItemStack[] {shown});
            this.test = test;
        }

        @Override
        public boolean m_43947_() {
            return false;
        }

        @Override
        public boolean test(ItemStack stack) {
            return test.test(stack);
        }
    }

    /**
     * The JSON type of one of these ingredients, "eternity:&lt;name&gt;". It has no fields, so every
     * parse gives the one shared ingredient.
     */
    static final class FixedSerializer implements IIngredientSerializer<Ingredient> {
        private final ResourceLocation id;
        private final Ingredient ingredient;
        private boolean registered;

        FixedSerializer(String name, Ingredient ingredient) {
            this.id = new ResourceLocation("eternity", name);
            this.ingredient = ingredient;
        }

        /** Registers the type once, during mod construction; repeat calls do nothing. */
        synchronized void register() {
            if (registered) return;
            registered = true;
            CraftingHelper.register(id, this);
        }

        @Override
        public Ingredient parse(FriendlyByteBuf buffer) {
            return ingredient;
        }

        @Override
        public Ingredient parse(JsonObject json) {
            return ingredient;
        }

        @Override
        public void write(FriendlyByteBuf buffer, Ingredient ingredient) {
        }
    }
}
