/*
 * Registers three structure types that share one Sanctum class and differ only by a Habitat
 * constant, plus one template piece type for all of them. When a Sanctum is asked for a generation
 * point, it tests the context's predicate near sea height. It then samples a 5 by 5 grid of noise
 * columns and derives a surface height for each column by habitat rules. It hands those heights to
 * SanctumPlacement.baseY and runs further clearance checks before it returns a stub. The stub's
 * builder adds one template Piece, and for CINDER it also adds a vertical chain of access, shaft
 * and entrance pieces.
 */
package cn.ixvemex.generated.modd7d28d98;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class BossSanctums {
    /**
     * Both registers are bound to the mod bus only in register(bus); until then the RegistryObject
     * fields below hold no value.
     */
    private static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.f_256938_, GeneratedMod.MOD_ID);
    private static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.f_256786_, GeneratedMod.MOD_ID);
    /**
     * Each supplier returns a StructureType, itself a lambda that hands back one codec, so the
     * three types differ only in the Habitat their codec bakes into the Sanctum it decodes.
     */
    public static final RegistryObject<StructureType<Sanctum>> WHALE =
            TYPES.register("whale_sanctum", () -> () -> Sanctum.WHALE_CODEC);
    public static final RegistryObject<StructureType<Sanctum>> ARBITER =
            TYPES.register("arbiter_sanctum", () -> () -> Sanctum.ARBITER_CODEC);
    public static final RegistryObject<StructureType<Sanctum>> CINDER =
            TYPES.register("cinder_sanctum", () -> () -> Sanctum.CINDER_CODEC);
    /**
     * One piece type covers every template this file places, because the template id is passed to
     * the superclass rather than fixed by the type.
     */
    private static final RegistryObject<StructurePieceType> PIECE =
            PIECES.register("ancient_sanctum", () -> Piece::new);

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        PIECES.register(bus);
    }

    private BossSanctums() {
    }

    public static final class Sanctum extends Structure {
        /**
         * m_226607_ turns a function of the decoded structure settings into a codec, and each of
         * the three fixes a different Habitat.
         */
        public static final Codec<Sanctum> WHALE_CODEC = m_226607_(settings -> new Sanctum(settings, Habitat.WHALE));
        public static final Codec<Sanctum> ARBITER_CODEC = m_226607_(settings -> new Sanctum(settings, Habitat.ARBITER));
        public static final Codec<Sanctum> CINDER_CODEC = m_226607_(settings -> new Sanctum(settings, Habitat.CINDER));
        private final Habitat habitat;

        private Sanctum(Structure.StructureSettings settings, Habitat habitat) {
            super(settings);
            this.habitat = habitat;
        }

        /**
         * Maps the habitat back to its registered type, so a Sanctum built by WHALE_CODEC reports
         * WHALE; a new Habitat constant needs a case here or the exhaustive switch no longer
         * compiles.
         */
        @Override
        public StructureType<?> m_213658_() {
            return switch (habitat) {
                case WHALE -> WHALE.get();
                case ARBITER -> ARBITER.get();
                case CINDER -> CINDER.get();
            };
        }

        /**
         * Every rejection returns Optional.empty() before any piece is built, so a failed check
         * costs only sampling.
         */
        @Override
        protected Optional<GenerationStub> m_214086_(GenerationContext context) {
            int x = context.f_226628_().m_151390_();
            int z = context.f_226628_().m_151393_();
            int sea = context.f_226622_().m_6337_();
            int bottom = context.f_226629_().m_141937_();
            // The predicate is tested on what the generator reports at quarter-scale coordinates,
            // with x, sea and z each shifted right by 2 (x = 37 samples 9); failing it skips all
            // column sampling.
            if (!context.f_226630_().test(context.f_226623_()
                    .m_203407_(x >> 2, sea >> 2, z >> 2, context.f_226624_().m_224579_()))) {
                return Optional.empty();
            }
            int half = habitat.half;
            List<NoiseColumn> columns = new ArrayList<>();
            // Heights fill in dx-major order, index = 5 * dxStep + dzStep, so index 22 is dx =
            // half, dz = 0, the column at the centre of the footprint's +x edge.
            int[] heights = new int[25];
            int index = 0;
            // With half = 24 for WHALE the offsets are -24, -12, 0, 12, 24, so the outer ring lies
            // on the footprint edge.
            for (int dx : new int[]{-half, -half / 2, 0, half / 2, half}) {
                for (int dz : new int[]{-half, -half / 2, 0, half / 2, half}) {
                    NoiseColumn column = context.f_226622_().m_214184_(x + dx, z + dz,
                            context.f_226629_(), context.f_226624_());
                    columns.add(column);
                    int height;
                    // WHALE columns need the fluid tag at sea - 1 and are walked down through
                    // tagged fluid; the column is rejected if the first untagged block fails
                    // m_280296_ or the walk reaches bottom + 4.
                    if (habitat == Habitat.WHALE) {
                        if (!column.m_183556_(sea - 1).m_60819_().m_205070_(FluidTags.f_13131_)) {
                            return Optional.empty();
                        }
                        height = sea - 1;
                        while (height > bottom + 4
                                && column.m_183556_(height).m_60819_().m_205070_(FluidTags.f_13131_)) {
                            height--;
                        }
                        if (!column.m_183556_(height).m_280296_() || height <= bottom + 4) {
                            return Optional.empty();
                        }
                        // Moves from that floor block to the first position above it.
                        height++;
                    } else {
                        // ARBITER and CINDER require m_280296_ at sea height and climb while it
                        // holds, stopping one below the bound from m_151558_; the height is where
                        // it first stops holding.
                        height = sea;
                        if (!column.m_183556_(height).m_280296_()) {
                            return Optional.empty();
                        }
                        while (height < context.f_226629_().m_151558_() - 1
                                && column.m_183556_(height).m_280296_()) {
                            height++;
                        }
                    }
                    heights[index++] = height;
                }
            }
            // baseY receives the ordinal, which is 0, 1 and 2 in declaration order, so reordering
            // the constants changes its input; Integer.MIN_VALUE from it means no usable base.
            int y = SanctumPlacement.baseY(habitat.ordinal(), heights, sea, bottom);
            if (y == Integer.MIN_VALUE) {
                return Optional.empty();
            }
            // ARBITER needs m_60795_ to hold in every sampled column at all 21 positions from y +
            // 7 through y + 27.
            if (habitat == Habitat.ARBITER) {
                for (NoiseColumn column : columns) {
                    for (int py = y + 7; py <= y + 27; py++) {
                        if (!column.m_183556_(py).m_60795_()) {
                            return Optional.empty();
                        }
                    }
                }
            } else if (habitat == Habitat.CINDER) {
                // CINDER instead needs m_280296_ in every column at six fixed offsets from the
                // base up to y + 44.
                for (NoiseColumn column : columns) {
                    for (int py : new int[]{y, y + 1, y + 35, y + 36, y + 40, y + 44}) {
                        if (!column.m_183556_(py).m_280296_()) {
                            return Optional.empty();
                        }
                    }
                }
            }
            // The template is placed from its minimum corner with no rotation, so shifting by half
            // centres a 2 * half footprint on x and z.
            BlockPos origin = new BlockPos(x - half, y, z - half);
            // The stub sits anchorY above the base: 12 for WHALE, 8 for ARBITER, 5 for CINDER.
            BlockPos center = new BlockPos(x, y + habitat.anchorY, z);
            int entranceSurface = heights[22];
            // CINDER re-samples the column at (x + half, z) by the same climbing rule and rejects
            // a surface that is not above sea or lies more than 160 above the base.
            if (habitat == Habitat.CINDER) {
                NoiseColumn shaftColumn = context.f_226622_().m_214184_(x + habitat.half, z,
                        context.f_226629_(), context.f_226624_());
                entranceSurface = sea;
                while (entranceSurface < context.f_226629_().m_151558_() - 1
                        && shaftColumn.m_183556_(entranceSurface).m_280296_()) {
                    entranceSurface++;
                }
                if (entranceSurface <= sea || entranceSurface > y + 160) {
                    return Optional.empty();
                }
            }
            // Copied into an effectively final local because entranceSurface is reassigned and the
            // builder lambda could not capture it.
            int surface = entranceSurface;
            return Optional.of(new GenerationStub(center, builder -> {
                builder.m_142679_(new Piece(context.f_226625_(), habitat.template, origin));
                if (habitat == Habitat.CINDER) {
                    // Pieces stack in steps of 8 at x + 23, z - 3. With y = 20 and surface = 50,
                    // the access piece goes at 28 and one shaft at 36. The loop stops at 44
                    // because 52 exceeds 50, and the entrance goes at max(36, 45) = 45.
                    int py = y + 8;
                    builder.m_142679_(new Piece(context.f_226625_(), "cinder_access",
                            new BlockPos(x + 23, py, z - 3)));
                    py += 8;
                    while (py + 8 <= surface) {
                        builder.m_142679_(new Piece(context.f_226625_(), "cinder_shaft",
                                new BlockPos(x + 23, py, z - 3)));
                        py += 8;
                    }
                    int entranceY = Math.max(y + 16, surface - 5);
                    builder.m_142679_(new Piece(context.f_226625_(), "cinder_entrance",
                            new BlockPos(x + 23, entranceY, z - 3)));
                }
            }));
        }
    }

    /**
     * Each constant carries its template name, the half-width used both for sampling offsets and
     * for the origin shift, and the stub's height above the base.
     */
    private enum Habitat {
        WHALE("whale_sanctum", 24, 12),
        ARBITER("arbiter_sanctum", 20, 8),
        CINDER("cinder_sanctum", 32, 5);

        final String template;
        final int half;
        final int anchorY;

        Habitat(String template, int half, int anchorY) {
            this.template = template;
            this.half = half;
            this.anchorY = anchorY;
        }
    }

    /**
     * Both constructors use placement(), so a piece reloaded from saved data is placed with the
     * same settings it was built with; the loading constructor's lambda ignores the id it
     * receives.
     */
    public static final class Piece extends TemplateStructurePiece {
        Piece(StructureTemplateManager manager, String name, BlockPos position) {
            super(PIECE.get(), 0, manager, id(name), id(name).toString(), placement(), position);
        }

        Piece(StructurePieceSerializationContext context, CompoundTag tag) {
            super(PIECE.get(), tag, context.f_226956_(), ignored -> placement());
        }

        private static StructurePlaceSettings placement() {
            return new StructurePlaceSettings().m_74379_(Rotation.NONE).m_74392_(false).m_163782_(false);
        }

        @Override
        protected void m_213704_(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random,
                                 BoundingBox bounds) {
        }
    }

    private static ResourceLocation id(String name) {
        return new ResourceLocation(GeneratedMod.MOD_ID, name);
    }
}
