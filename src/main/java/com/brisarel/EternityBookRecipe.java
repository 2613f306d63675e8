package com.brisarel;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Crafting: a Binding Curse enchanted book in the <b>center</b> of a 3×3 grid and the recipe's
 * {@code ring} item in the eight slots around it. Produces one Eternity book, which keeps the
 * curse (its tooltip line is hidden by {@link EndgameBookTooltipHider}).
 */
public class EternityBookRecipe extends CustomRecipe {
	/** Index 4 is the middle of a row-major 3×3 grid. */
	protected static final int CENTER = 4;
	protected static final int SIZE = 3;

	/** The item the eight ring slots must hold, named by the recipe JSON's "ring". */
	protected final Item ring;

	public EternityBookRecipe(ResourceLocation id, CraftingBookCategory category, Item ring) {
		super(id, category);
		this.ring = ring;
	}

	/**
	 * A plain Binding Curse book: an enchanted book that stores Curse of Binding and neither of the
	 * endgame enchantments, so an Eternity or Immortality book is never taken for one.
	 */
	public static boolean isBindingCurseBook(ItemStack stack) {
		if (stack == null || stack.m_41619_() || !stack.m_150930_(Items.f_42690_))
			return false;
		Map<Enchantment, Integer> stored = EnchantmentHelper.m_44831_(stack);
		return stored.containsKey(Enchantments.f_44975_) && !hasEndgame(stored);
	}

	/** An enchanted book that stores the Eternity enchantment. */
	public static boolean isEternityBook(ItemStack stack) {
		if (stack == null || stack.m_41619_() || !stack.m_150930_(Items.f_42690_))
			return false;
		return ModEnchantments.ETERNITY.isPresent()
				&& EnchantmentHelper.m_44831_(stack).containsKey(ModEnchantments.ETERNITY.get());
	}

	private static boolean hasEndgame(Map<Enchantment, Integer> stored) {
		return (ModEnchantments.ETERNITY.isPresent() && stored.containsKey(ModEnchantments.ETERNITY.get()))
				|| (ModEnchantments.IMMORTALITY.isPresent() && stored.containsKey(ModEnchantments.IMMORTALITY.get()));
	}

	/** The Eternity book: Eternity I with the Curse of Binding it was made from. A new stack each call. */
	public static ItemStack makeEternityBook() {
		ItemStack book = new ItemStack(Items.f_42690_);
		EnchantedBookItem.m_41153_(book, new EnchantmentInstance(ModEnchantments.ETERNITY.get(), 1));
		EnchantedBookItem.m_41153_(book, new EnchantmentInstance(Enchantments.f_44975_, 1));
		return book;
	}

	/** Whether the center stack is the book this recipe upgrades. */
	protected boolean centerMatches(ItemStack center) {
		return isBindingCurseBook(center);
	}

	/** The ingredient shown for the center slot. */
	protected Ingredient centerIngredient() {
		return ModIngredients.BINDING_CURSE_BOOK;
	}

	protected ItemStack result() {
		return makeEternityBook();
	}

	public boolean matches(CraftingContainer container, Level level) {
		// Grids other than exactly 3×3 never match.
		if (container.m_39347_() != SIZE || container.m_39346_() != SIZE)
			return false;
		if (!centerMatches(container.m_8020_(CENTER)))
			return false;
		// Every ring slot must hold the ring item; an empty ring slot fails the match.
		for (int i = 0; i < 9; i++) {
			if (i == CENTER)
				continue;
			if (!container.m_8020_(i).m_150930_(ring))
				return false;
		}
		return true;
	}

	@Override
	public boolean m_5818_(CraftingContainer container, Level level) {
		return matches(container, level);
	}

	@Override
	public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
		return result();
	}

	/** Result item shown without a crafting grid. */
	@Override
	public ItemStack m_8043_(RegistryAccess registryAccess) {
		return result();
	}

	/** Nothing is left behind in the grid. */
	@Override
	public NonNullList<ItemStack> m_7457_(CraftingContainer container) {
		return NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
	}

	@Override
	public boolean m_5598_() {
		return false;
	}

	@Override
	public boolean m_8004_(int width, int height) {
		return width >= SIZE && height >= SIZE;
	}

	/** 9 slots: the book in the center, the ring item around it. */
	@Override
	public NonNullList<Ingredient> m_7527_() {
		NonNullList<Ingredient> ingredients = NonNullList.m_122780_(9, Ingredient.f_43901_);
		Ingredient around = Ingredient.m_43929_(ring);
		for (int i = 0; i < 9; i++)
			ingredients.set(i, (i == CENTER) ? centerIngredient() : around);
		return ingredients;
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return ModRecipes.ETERNITY_BOOK.get();
	}

	/** Reads the "ring" item id of a book recipe; an unknown id fails the recipe. */
	static Item ringOf(JsonObject json) {
		if (!json.has("ring"))
			throw new JsonSyntaxException("Missing ring, expected an item id");
		return itemOf(new ResourceLocation(json.get("ring").getAsString()));
	}

	static Item itemOf(ResourceLocation id) {
		if (!ForgeRegistries.ITEMS.containsKey(id))
			throw new JsonSyntaxException("Unknown item '" + id + "'");
		return ForgeRegistries.ITEMS.getValue(id);
	}

	static void writeItem(FriendlyByteBuf buf, Item item) {
		buf.m_130070_(ForgeRegistries.ITEMS.getKey(item).toString());
	}

	static Item readItem(FriendlyByteBuf buf) {
		return itemOf(new ResourceLocation(buf.m_130277_()));
	}

	public static class Serializer implements RecipeSerializer<EternityBookRecipe> {
		@Override
		public EternityBookRecipe m_6729_(ResourceLocation id, JsonObject json) {
			return new EternityBookRecipe(id, CraftingBookCategory.MISC, ringOf(json));
		}

		@Override
		public EternityBookRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
			return new EternityBookRecipe(id, CraftingBookCategory.MISC, readItem(buf));
		}

		@Override
		public void m_6178_(FriendlyByteBuf buf, EternityBookRecipe recipe) {
			writeItem(buf, recipe.ring);
		}
	}
}
