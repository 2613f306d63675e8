// Stand-in for Minecraft's TemplateStructurePiece (not the real game): a structure piece placed from a named template with its place settings.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import java.util.function.Function;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected final String f_163658_; // templateName
    protected StructurePlaceSettings f_73657_; // placeSettings
    protected BlockPos f_73658_; // templatePosition

    public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager, ResourceLocation location,
                                  String templateName, StructurePlaceSettings settings, BlockPos position) {
        super(type, genDepth, new BoundingBox(position.m_123341_(), position.m_123342_(), position.m_123343_(),
                position.m_123341_(), position.m_123342_(), position.m_123343_()));
        this.f_163658_ = templateName;
        this.f_73657_ = settings;
        this.f_73658_ = position;
    }

    /** The piece as saved: its template ("Template") and position ("TPX", "TPY", "TPZ"). */
    public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
                                  Function<ResourceLocation, StructurePlaceSettings> settings) {
        this(type, 0, manager, new ResourceLocation(tag.m_128461_("Template")), tag.m_128461_("Template"),
                settings.apply(new ResourceLocation(tag.m_128461_("Template"))),
                new BlockPos(tag.m_128451_("TPX"), tag.m_128451_("TPY"), tag.m_128451_("TPZ")));
    }

    /** handleDataMarker: a data block of the template, named, at the position. */
    protected abstract void m_213704_(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box);
}
