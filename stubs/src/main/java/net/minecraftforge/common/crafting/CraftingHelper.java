// Stand-in for Forge's CraftingHelper (not the real Forge): the custom ingredient types by id, and reading an ingredient from recipe JSON.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.HashMap;
import java.util.Map;

public class CraftingHelper {
    private static final Map<ResourceLocation, IIngredientSerializer<?>> INGREDIENTS = new HashMap<>();

    /** Registers a custom ingredient type under its id; an id may be registered once. */
    public static synchronized <T extends Ingredient> IIngredientSerializer<T> register(ResourceLocation key, IIngredientSerializer<T> serializer) {
        if (INGREDIENTS.containsKey(key)) throw new IllegalStateException("Duplicate recipe ingredient serializer: " + key);
        INGREDIENTS.put(key, serializer);
        return serializer;
    }

    /** An ingredient from JSON: {"type": id, ...} through its serializer, or {"item": id}. */
    public static Ingredient getIngredient(JsonElement json, boolean allowEmpty) {
        if (json == null || !json.isJsonObject()) throw new JsonSyntaxException("Expected ingredient to be an object: " + json);
        JsonObject object = json.getAsJsonObject();
        if (object.has("type")) {
            ResourceLocation type = new ResourceLocation(object.get("type").getAsString());
            IIngredientSerializer<?> serializer = INGREDIENTS.get(type);
            if (serializer == null) throw new JsonSyntaxException("Unknown ingredient type: " + type);
            return serializer.parse(object);
        }
        if (object.has("item")) {
            ResourceLocation id = new ResourceLocation(object.get("item").getAsString());
            if (!ForgeRegistries.ITEMS.containsKey(id)) throw new JsonSyntaxException("Unknown item '" + id + "'");
            return Ingredient.m_43929_(ForgeRegistries.ITEMS.getValue(id));
        }
        if (allowEmpty) return Ingredient.f_43901_;
        throw new JsonSyntaxException("Expected ingredient to have an item or a type: " + json);
    }
}
