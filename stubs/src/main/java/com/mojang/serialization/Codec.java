// Stand-in for DataFixerUpper's Codec (not the real library): decodes a value from its JSON form (decoding only, as loot-modifier data needs).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;

@FunctionalInterface
public interface Codec<A> {
    Codec<Integer> INT = json -> number(json).intValue();
    Codec<Float> FLOAT = json -> number(json).floatValue();

    /** The value that the JSON stands for; IllegalArgumentException if it stands for none. */
    A decode(JsonElement json);

    private static Number number(JsonElement json) {
        if (json == null || !json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Not a number: " + json);
        }
        return json.getAsNumber();
    }

    /** A JSON array of values. */
    default Codec<List<A>> listOf() {
        return json -> {
            if (json == null || !json.isJsonArray()) throw new IllegalArgumentException("Not a list: " + json);
            List<A> out = new ArrayList<>();
            for (JsonElement e : (JsonArray) json) out.add(decode(e));
            return out;
        };
    }

    /** A required field of a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        return object -> {
            if (!object.has(name)) throw new IllegalArgumentException("No key " + name + " in " + object);
            try {
                return decode(object.get(name));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
            }
        };
    }

    /** An optional field: missing or unreadable, it takes the default. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return object -> {
            if (!object.has(name) || object.get(name).isJsonNull()) return defaultValue;
            try {
                return decode(object.get(name));
            } catch (IllegalArgumentException e) {
                return defaultValue;
            }
        };
    }
}
