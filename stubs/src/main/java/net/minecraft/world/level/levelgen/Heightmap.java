// Stand-in for Heightmap (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.levelgen;

public class Heightmap {
}
