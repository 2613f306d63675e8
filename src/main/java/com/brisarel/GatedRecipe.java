/*
 * Defines a shaped crafting recipe that matches only after the crafting player passes an
 * advancement gate, and then only if the pattern fits somewhere in the grid, plain or mirrored
 * left-right. The nested Serializer builds the recipe from JSON, checks the key and a pattern of
 * at most three rows and three columns, and keeps the JSON text. The network write sends only that
 * text, and the network read parses it through the same JSON path, so both sides build the recipe
 * with the same checks. Ingredients are stored row-major in a width × height list, and matchesAt
 * and the serializer index it the same way.
 */
package com.brisarel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.crafting.CraftingHelper;

/**
 * A shaped crafting recipe ("eternity:gated_shaped") with a gate: it matches only for a crafting
 * player who has completed the advancement the JSON names in "advancement". Pattern, key and
 * result are read as for a vanilla shaped recipe; keys may use the mod's own ingredient types.
 */
public class GatedRecipe extends CustomRecipe {
    /**
     * Pattern size in cells; the serializer allows at most 3 in each direction.
     */
    private final int width;
    private final int height;
    /**
     * Row-major pattern cells: cell (px, py) sits at px + py * width, and blank cells hold
     * Ingredient.f_43901_, the ingredient the key maps ' ' to.
     */
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;
    private final ResourceLocation advancement;
    /** The recipe's JSON text, which is what goes over the network. */
    private final String source;

    public GatedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> ingredients,
                       ItemStack result, ResourceLocation advancement, String source) {
        // The category is always MISC; the JSON is not consulted for it.
        super(id, CraftingBookCategory.MISC);
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
        this.advancement = advancement;
        this.source = source;
    }

    public ResourceLocation advancement() {
        return advancement;
    }

    /**
     * The gate: the player whose grid is being crafted (Forge's crafting player) must be a server
     * player with the advancement done. Without a known player (an automated crafter) the gate is
     * closed.
     */
    public boolean gateOpen(Player player) {
        // The gate fails for any player that is not a ServerPlayer, which includes a null crafting
        // player because instanceof is false for null, and for one whose f_8924_ is null.
        if (!(player instanceof ServerPlayer server) || server.f_8924_ == null) return false;
        Advancement adv = server.f_8924_.m_129889_().m_136041_(advancement);
        // An unknown advancement keeps the gate closed.
        return adv != null && server.m_8960_().m_135996_(adv).m_8193_();
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        // The gate is checked before any pattern search, so a closed gate rejects every grid
        // without scanning it. The player comes from ForgeHooks, not from the container.
        if (!gateOpen(ForgeHooks.getCraftingPlayer())) return false;
        // Offsets run from 0 up to the grid size minus the pattern size, inclusive. A 2-wide
        // pattern in a 3-wide grid tries x = 0 and x = 1. A pattern larger than the grid makes the
        // bound negative, so the loop never runs and the result is false.
        for (int x = 0; x <= container.m_39347_() - width; x++) {
            for (int y = 0; y <= container.m_39346_() - height; y++) {
                // The mirrored placement is tried first; either orientation at any one offset is
                // enough.
                if (matchesAt(container, x, y, true) || matchesAt(container, x, y, false)) return true;
            }
        }
        return false;
    }

    /** The pattern placed with its top-left at (x, y), mirrored left-right or not. */
    private boolean matchesAt(CraftingContainer container, int x, int y, boolean mirrored) {
        // Every grid cell is checked, not only those under the pattern, so each cell outside the
        // pattern must pass the blank ingredient.
        for (int i = 0; i < container.m_39347_(); i++) {
            for (int j = 0; j < container.m_39346_(); j++) {
                int px = i - x;
                int py = j - y;
                Ingredient wanted = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    // Mirroring flips only the column. In a 3-wide pattern px 0 reads column 2 and
                    // px 2 reads column 0, while the row offset py * width stays the same.
                    wanted = ingredients.get(mirrored ? width - px - 1 + py * width : px + py * width);
                }
                // The container slot is column i plus row j times m_39347_(), the same row-major
                // layout as the pattern list.
                if (!wanted.test(container.m_8020_(i + j * container.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // Returns the stored stack itself, the same object on every call.
        return result;
    }

    @Override
    public boolean m_8004_(int w, int h) {
        // True for any grid at least as large as the pattern in both directions; for example, a
        // 2×3 pattern accepts 2×3 and 3×3.
        return w >= width && h >= height;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        // Returns the recipe's own list in the row-major order that matchesAt uses, not a copy.
        return ingredients;
    }

    @Override
    public boolean m_5598_() {
        return false;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.GATED_SHAPED.get();
    }

    public static class Serializer implements RecipeSerializer<GatedRecipe> {
        @Override
        public GatedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // The advancement is required, so a recipe without one fails to load instead of
            // loading ungated.
            if (!json.has("advancement")) throw new JsonSyntaxException("Missing advancement for gated recipe " + id);
            ResourceLocation advancement = new ResourceLocation(json.get("advancement").getAsString());

            Map<Character, Ingredient> key = new HashMap<>();
            // A space always maps to the blank ingredient, and the check below keeps the key from
            // redefining it.
            key.put(' ', Ingredient.f_43901_);
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                // Each key must be one character other than space; "ab" and " " both throw.
                if (entry.getKey().length() != 1 || entry.getKey().equals(" "))
                    throw new JsonSyntaxException("Invalid key entry '" + entry.getKey() + "' in " + id);
                key.put(entry.getKey().charAt(0), CraftingHelper.getIngredient(entry.getValue(), false));
            }

            JsonArray rows = json.getAsJsonArray("pattern");
            // The pattern must have 1 to 3 rows. A missing "pattern" array, an empty one, or one
            // with more than 3 rows throws.
            if (rows == null || rows.size() == 0 || rows.size() > 3) throw new JsonSyntaxException("Invalid pattern in " + id);
            int height = rows.size();
            // The first row sets the width that every row must match.
            int width = rows.get(0).getAsString().length();
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int row = 0; row < height; row++) {
                String line = rows.get(row).getAsString();
                // Each row must have the first row's length, and that length must be at most 3;
                // this one message covers both cases.
                if (line.length() != width || width > 3) throw new JsonSyntaxException("Pattern rows differ in width in " + id);
                for (int col = 0; col < width; col++) {
                    Ingredient ingredient = key.get(line.charAt(col));
                    // A symbol missing from the key throws; a space is always found because of the
                    // default entry above.
                    if (ingredient == null) throw new JsonSyntaxException("Pattern references symbol '" + line.charAt(col) + "' but it's not defined in the key");
                    // Stored at col + row * width, the index that matchesAt reads as px + py *
                    // width.
                    ingredients.set(col + row * width, ingredient);
                }
            }

            JsonObject out = json.getAsJsonObject("result");
            // Only "item" and an optional "count" (default 1) are read from the result, and the
            // item is looked up through EternityBookRecipe.itemOf.
            ItemStack result = new ItemStack(EternityBookRecipe.itemOf(new ResourceLocation(out.get("item").getAsString())),
                    out.has("count") ? out.get("count").getAsInt() : 1);
            // json.toString() keeps the whole recipe JSON, which m_6178_ later writes to the
            // network.
            return new GatedRecipe(id, width, height, ingredients, result, advancement, json.toString());
        }

        @Override
        public GatedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // The received text goes through the same JSON path as loading, so it is checked again
            // and can throw the same errors.
            return m_6729_(id, JsonParser.parseString(buf.m_130277_()).getAsJsonObject());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, GatedRecipe recipe) {
            // Only the JSON text is written; the reader rebuilds width, height, ingredients and
            // result from it.
            buf.m_130070_(recipe.source);
        }
    }
}
