/*
 * Shapeless crafting recipe whose result is an Iron's Spells scroll, looked up and built fresh on
 * each request. Matching collects the grid's non-empty stacks and pairs each with a distinct
 * ingredient by backtracking. The serializer checks the JSON when it reads it, keeps the raw text,
 * and sends only that text to clients, who parse it again with the same checks.
 */
package com.brisarel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.CraftingHelper;

/**
 * Scar scroll ("eternity:scar_scroll", registered only with Iron's Spells): a shapeless recipe
 * whose result is an Iron's Spells scroll holding the JSON's "spell" at its "level", built the way
 * {@link SpellbookCompat#scrollStacks} builds the creative-tab scrolls.
 */
public class ScarScrollRecipe extends CustomRecipe {
    /**
     * Holds 1 to 9 entries; the serializer rejects any other count.
     */
    private final NonNullList<Ingredient> ingredients;
    private final ResourceLocation spell;
    /**
     * At least 1, since the serializer clamps lower values.
     */
    private final int level;
    /** The recipe's JSON text, which is what goes over the network. */
    private final String source;

    public ScarScrollRecipe(ResourceLocation id, NonNullList<Ingredient> ingredients, ResourceLocation spell, int level, String source) {
        super(id, CraftingBookCategory.MISC);
        this.ingredients = ingredients;
        this.spell = spell;
        this.level = level;
        // Keeping the text lets network sync resend exactly the JSON that was read.
        this.source = source;
    }

    /** The scroll; empty when the spell is not registered. A new stack each call. */
    public ItemStack makeScroll() {
        // The spell is looked up on each call rather than at load, so a spell that is not
        // registered yields an empty result.
        AbstractSpell found = SpellRegistry.getSpell(spell);
        if (found == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ItemRegistry.SCROLL.get());
        // The scroll container is created for the spell and level, then saved onto this same
        // stack.
        ISpellContainer.createScrollContainer(found, level, stack).save(stack);
        return stack;
    }

    /** Shapeless: every non-empty slot is used by exactly one ingredient, and every ingredient is used. */
    @Override
    public boolean m_5818_(CraftingContainer container, Level lvl) {
        // Empty slots are skipped, so the items can sit anywhere in the grid.
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            if (!container.m_8020_(i).m_41619_()) stacks.add(container.m_8020_(i));
        }
        // A count mismatch fails before any search: 3 ingredients and 4 items never match.
        if (stacks.size() != ingredients.size()) return false;
        return assign(stacks, 0, new boolean[ingredients.size()]);
    }

    /** Tries each unused ingredient for stack i, backtracking. */
    private boolean assign(List<ItemStack> stacks, int i, boolean[] used) {
        if (i == stacks.size()) return true;
        for (int k = 0; k < ingredients.size(); k++) {
            // Example: ingredients [any dye, red dye] and items [red, blue]. Red first takes "any
            // dye", blue then fails "red dye", so the search backtracks. Red takes "red dye" and
            // blue takes "any dye".
            if (used[k] || !ingredients.get(k).test(stacks.get(i))) continue;
            used[k] = true;
            if (assign(stacks, i + 1, used)) return true;
            used[k] = false;
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return makeScroll();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return makeScroll();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // A 2×2 grid has 4 slots, so it fits recipes of up to 4 ingredients.
        return width * height >= ingredients.size();
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public boolean m_5598_() {
        // Overrides CustomRecipe's true, so the recipe is not treated as special and can be listed
        // in the recipe book.
        return false;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.SCAR_SCROLL.get();
    }

    public static class Serializer implements RecipeSerializer<ScarScrollRecipe> {
        @Override
        public ScarScrollRecipe m_6729_(ResourceLocation id, JsonObject json) {
            JsonArray list = json.getAsJsonArray("ingredients");
            // Nine is the size of a 3×3 crafting grid.
            if (list == null || list.size() == 0 || list.size() > 9)
                throw new JsonSyntaxException("A scar scroll recipe needs 1 to 9 ingredients: " + id);
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(list.size(), Ingredient.f_43901_);
            for (int i = 0; i < list.size(); i++) ingredients.set(i, CraftingHelper.getIngredient(list.get(i), false));
            if (!json.has("spell")) throw new JsonSyntaxException("Missing spell in " + id);
            ResourceLocation spell = new ResourceLocation(json.get("spell").getAsString());
            int level = json.has("level") ? json.get("level").getAsInt() : 1;
            // A missing level defaults to 1, and 0 or negatives also become 1.
            return new ScarScrollRecipe(id, ingredients, spell, Math.max(1, level), json.toString());
        }

        @Override
        public ScarScrollRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Clients rebuild the recipe from the JSON text, running the same checks as the
            // server.
            return m_6729_(id, JsonParser.parseString(buf.m_130277_()).getAsJsonObject());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ScarScrollRecipe recipe) {
            buf.m_130070_(recipe.source);
        }
    }
}
