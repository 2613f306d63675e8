// Stand-in for Minecraft's DimensionDataStorage (not the real game): a level's saved data by name, made once and then shared.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    /** computeIfAbsent: the data kept under the name, or a new one from the factory (nothing was saved to load here). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> factory.get());
    }
}
