// Stand-in for Minecraft's StructurePiece (not the real game): one piece of a structure, of a registered piece type, within a box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType f_163575_; // type
    protected int f_73384_; // genDepth
    protected BoundingBox f_73383_; // boundingBox

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.f_163575_ = type;
        this.f_73384_ = genDepth;
        this.f_73383_ = box;
    }
}
