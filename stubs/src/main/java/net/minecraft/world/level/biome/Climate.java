// Stand-in for Minecraft's Climate (not the real game): the climate noise a biome source samples.
package net.minecraft.world.level.biome;

public class Climate {
    /** The climate noises of one world. */
    public static class Sampler {
    }
}
