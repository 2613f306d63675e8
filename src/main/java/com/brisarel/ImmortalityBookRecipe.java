package com.brisarel;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Crafting: an Eternity book in the <b>center</b> of a 3×3 grid and the recipe's {@code ring}
 * item in the eight slots around it. Produces one Immortality book, which keeps the Curse of
 * Binding like the Eternity book it came from.
 */
public class ImmortalityBookRecipe extends EternityBookRecipe {

	public ImmortalityBookRecipe(ResourceLocation id, CraftingBookCategory category, Item ring) {
		super(id, category, ring);
	}

	/** The Immortality book: Immortality I with the Curse of Binding. A new stack each call. */
	public static ItemStack makeImmortalityBook() {
		ItemStack book = new ItemStack(Items.f_42690_);
		EnchantedBookItem.m_41153_(book, new EnchantmentInstance(ModEnchantments.IMMORTALITY.get(), 1));
		EnchantedBookItem.m_41153_(book, new EnchantmentInstance(Enchantments.f_44975_, 1));
		return book;
	}

	@Override
	protected boolean centerMatches(ItemStack center) {
		return isEternityBook(center);
	}

	@Override
	protected Ingredient centerIngredient() {
		return ModIngredients.ETERNITY_BOOK;
	}

	@Override
	protected ItemStack result() {
		return makeImmortalityBook();
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return ModRecipes.IMMORTALITY_BOOK.get();
	}

	public static class Serializer implements RecipeSerializer<ImmortalityBookRecipe> {
		@Override
		public ImmortalityBookRecipe m_6729_(ResourceLocation id, JsonObject json) {
			return new ImmortalityBookRecipe(id, CraftingBookCategory.MISC, ringOf(json));
		}

		@Override
		public ImmortalityBookRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
			return new ImmortalityBookRecipe(id, CraftingBookCategory.MISC, readItem(buf));
		}

		@Override
		public void m_6178_(FriendlyByteBuf buf, ImmortalityBookRecipe recipe) {
			writeItem(buf, recipe.ring);
		}
	}
}
