// Stand-in for Minecraft's StructurePieceSerializationContext (not the real game): what loading saved structure pieces needs.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public record StructurePieceSerializationContext(StructureTemplateManager f_226956_) {
}
