// Stand-in for Minecraft's Biome (not the real game): a biome, known here only by its registry key.
package net.minecraft.world.level.biome;

public final class Biome {
}
