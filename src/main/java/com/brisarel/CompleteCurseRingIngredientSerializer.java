package com.brisarel;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;

/**
 * Ingredient type "eternity:complete_curse_ring" for recipe JSON: a curse ring whose every curse is reversed ({@link CurseRing#isComplete}). It has no fields,
 * so every parse gives the one shared {@link ModIngredients#COMPLETE_CURSE_RING}.
 */
public final class CompleteCurseRingIngredientSerializer implements IIngredientSerializer<Ingredient> {
    public static final CompleteCurseRingIngredientSerializer INSTANCE = new CompleteCurseRingIngredientSerializer();

    private static boolean registered;

    private CompleteCurseRingIngredientSerializer() {}

    /** Registers the type once, during mod construction; repeat calls do nothing. */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        CraftingHelper.register(new ResourceLocation("eternity", "complete_curse_ring"), INSTANCE);
    }

    @Override
    public Ingredient parse(FriendlyByteBuf buffer) {
        return ModIngredients.COMPLETE_CURSE_RING;
    }

    @Override
    public Ingredient parse(JsonObject json) {
        return ModIngredients.COMPLETE_CURSE_RING;
    }

    @Override
    public void write(FriendlyByteBuf buffer, Ingredient ingredient) {
    }

    /** The ingredient itself: accepts exactly the stacks described above. */
    static final class CompleteCurseRing extends Ingredient {
        CompleteCurseRing() {
            super();
        }

        @Override
        public boolean m_43947_() {
            return false;
        }

        @Override
        public boolean test(ItemStack stack) {
            return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof CurseRingItem && CurseRing.isComplete(stack);
        }
    }
}
