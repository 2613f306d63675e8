// Stand-in for Minecraft's BiomeSource (not the real game): which biome is at a point of the 4-block biome grid.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler); // getNoiseBiome
}
