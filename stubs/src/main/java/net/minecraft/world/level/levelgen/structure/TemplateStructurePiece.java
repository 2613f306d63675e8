// Stand-in for TemplateStructurePiece (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.levelgen.structure;

public abstract class TemplateStructurePiece extends net.minecraft.world.level.levelgen.structure.StructurePiece {
}
