// Stand-in for Minecraft's Structure (not the real game): a structure that, given a chunk to generate, may find a place and the pieces to build there.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

public abstract class Structure {
    protected final StructureSettings f_226555_; // settings

    protected Structure(StructureSettings settings) { this.f_226555_ = settings; }

    /** simpleCodec: reads the structure's common settings (none are read here) and makes the structure from them. */
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return json -> factory.apply(new StructureSettings());
    }

    public abstract StructureType<?> m_213658_(); // type

    /** findGenerationPoint: where in the chunk the structure starts and how its pieces are laid, or empty. */
    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    /** The settings every structure shares (biomes, spawns, step, terrain adaptation); kept empty here. */
    public static class StructureSettings {
    }

    /** What world generation hands a structure for one chunk. */
    public record GenerationContext(ChunkGenerator f_226622_, BiomeSource f_226623_, RandomState f_226624_,
                                    StructureTemplateManager f_226625_, ChunkPos f_226628_, LevelHeightAccessor f_226629_,
                                    Predicate<Holder<Biome>> f_226630_) {
    }

    /** A found start: its position and how to lay its pieces. */
    public record GenerationStub(BlockPos f_226675_, Consumer<StructurePiecesBuilder> generator) {
    }
}
