// Stand-in for StructurePieceSerializationContext (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.levelgen.structure.pieces;

public class StructurePieceSerializationContext {
}
