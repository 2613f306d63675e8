// Stand-in for Minecraft's RandomState (not the real game): a world's generation noises, with its climate sampler.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final Climate.Sampler sampler = new Climate.Sampler();

    public Climate.Sampler m_224579_() { return sampler; } // sampler
}
