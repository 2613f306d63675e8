package com.brisarel;

import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Crafting: a <b>center</b> slot holding a Binding Curse enchanted book
 * (checked by {@link EternityBookRecipe#isBindingCurseBook}) + eight shards
 * ({@code Items.f_42695_}) in the eight ring slots of a 3×3 grid. Produces one
 * {@link ModEnchantments#TIDAL_SURGE} book.
 */
public class TidalSurgeBookRecipe extends CustomRecipe {
	/**
	 * Index 4 is the middle of a row-major 3×3 grid.
	 */
	private static final int CENTER = 4;
	private static final int SIZE = 3;

	public TidalSurgeBookRecipe(ResourceLocation id, CraftingBookCategory category) {
		super(id, category);
	}

	public boolean matches(CraftingContainer container, Level level) {
		// Grids other than exactly 3×3 never match.
		if (container.m_39347_() != SIZE || container.m_39346_() != SIZE)
			return false;
		if (!EternityBookRecipe.isBindingCurseBook(container.m_8020_(CENTER)))
			return false;
		// Every ring slot must hold the shard item. An empty ring slot fails the match.
		for (int i = 0; i < 9; i++) {
			if (i == CENTER)
				continue;
			if (!container.m_8020_(i).m_150930_(Items.f_42695_))
				return false;
		}
		return true;
	}

	/** The fixed synthesis result. */
	public static ItemStack makeTidalSurgeBook() {
		// A new stack is built on every call, so callers can change it freely.
		ItemStack book = new ItemStack(Items.f_42690_);
		EnchantedBookItem.m_41153_(book,
				new EnchantmentInstance(ModEnchantments.TIDAL_SURGE.get(), TidalSurgeEnchantment.MAX_LEVEL));
		return book;
	}

	public ItemStack assemble(CraftingContainer container, RegistryAccess registryAccess) {
		return makeTidalSurgeBook();
	}

	/** Result item shown without a crafting grid. */
	@Override
	public ItemStack m_8043_(RegistryAccess registryAccess) {
		return makeTidalSurgeBook();
	}

	/** Nothing is left behind in the grid: every slot's remainder is empty. */
	public NonNullList<ItemStack> getRemainingItems(CraftingContainer container) {
		return NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
	}

	public boolean m_5598_() {
		return false;
	}

	public boolean m_8004_(int width, int height) {
		return width >= SIZE && height >= SIZE;
	}

	/** 9 slots: center = Binding Curse book, 8 ring = shards. */
	@Override
	public NonNullList<Ingredient> m_7527_() {
		// The list is filled with the empty ingredient and then every slot is overwritten, centre
		// included.
		NonNullList<Ingredient> ingredients = NonNullList.m_122780_(9, Ingredient.f_43901_);
		Ingredient shard = Ingredient.m_43929_(Items.f_42695_);
		for (int i = 0; i < 9; i++)
			ingredients.set(i, (i == CENTER) ? ModIngredients.BINDING_CURSE_BOOK : shard);
		return ingredients;
	}

	public RecipeSerializer<?> m_7707_() {
		return ModRecipes.TIDAL_SURGE_BOOK.get();
	}

	/** SRG name of {@link #getRemainingItems(CraftingContainer)}, forwarding to it. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public NonNullList m_7457_(CraftingContainer container) {
		return getRemainingItems(container);
	}

	/** SRG name of {@link #assemble(CraftingContainer, RegistryAccess)}, forwarding to it. */
	public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
		return assemble(container, access);
	}

	/** SRG name of {@link #matches(CraftingContainer, Level)}, forwarding to it. */
	public boolean m_5818_(CraftingContainer container, Level level) {
		return matches(container, level);
	}

	public static class Serializer implements RecipeSerializer<TidalSurgeBookRecipe> {
		@Override
		public TidalSurgeBookRecipe m_6729_(ResourceLocation id, JsonObject json) {
			return new TidalSurgeBookRecipe(id, CraftingBookCategory.MISC);
		}

		@Override
		public TidalSurgeBookRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
			return new TidalSurgeBookRecipe(id, CraftingBookCategory.MISC);
		}

		@Override
		public void m_6178_(FriendlyByteBuf buf, TidalSurgeBookRecipe recipe) {
		}
	}
}
