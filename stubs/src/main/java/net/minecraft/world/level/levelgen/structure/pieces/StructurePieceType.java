// Stand-in for StructurePieceType (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.levelgen.structure.pieces;

public interface StructurePieceType {
}
