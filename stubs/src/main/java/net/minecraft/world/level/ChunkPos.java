// Stand-in for ChunkPos (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level;

public class ChunkPos {
}
