// Stand-in for Minecraft's BlockBehaviour (not the real game): a block's properties (strength, sound, light, collision) and the behaviour its states ask for.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.function.ToIntFunction;

public abstract class BlockBehaviour {
    protected final Properties f_60439_; // properties
    protected final boolean f_60443_; // hasCollision
    protected final SoundType f_60446_; // soundType

    public BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
        this.f_60446_ = properties.soundType;
    }

    /** getRenderShape: how the block is drawn (a model by default). */
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /** use: a player's right click on the block; passes by default. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onRemove: the block at the position is being replaced by another state. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
    }

    /** The block's properties, built the way the game's Properties builder reads. */
    public static class Properties {
        private boolean hasCollision = true;
        private boolean isAir;
        private SoundType soundType = SoundType.f_56742_;
        private ToIntFunction<BlockState> lightEmission = state -> 0;
        private float explosionResistance;
        private float destroyTime;
        private boolean requiresCorrectToolForDrops;
        private boolean canOcclude = true;

        public static Properties m_284310_() { return new Properties(); } // of

        /** copy: the other block's properties. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.f_60439_;
            Properties p = new Properties();
            p.hasCollision = from.hasCollision;
            p.isAir = from.isAir;
            p.soundType = from.soundType;
            p.lightEmission = from.lightEmission;
            p.explosionResistance = from.explosionResistance;
            p.destroyTime = from.destroyTime;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.canOcclude = from.canOcclude;
            return p;
        }

        public Properties m_60910_() { // noCollission
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties m_60955_() { // noOcclusion
            canOcclude = false;
            return this;
        }

        /** air: the block is air (no collision, nothing there). */
        public Properties air() {
            isAir = true;
            return m_60910_();
        }

        public Properties m_60918_(SoundType sound) { // sound
            soundType = sound;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) { // lightLevel
            lightEmission = light;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) { // strength
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) { return m_60913_(strength, strength); } // strength

        public Properties m_60999_() { // requiresCorrectToolForDrops
            requiresCorrectToolForDrops = true;
            return this;
        }
    }

    /** What every state of a block answers, from its block and properties. */
    public abstract static class BlockStateBase {
        private final Block owner;

        protected BlockStateBase(Block owner) { this.owner = owner; }

        public Block m_60734_() { return owner; } // getBlock

        public boolean m_60713_(Block block) { return owner == block; } // is

        public boolean m_60795_() { return owner.f_60439_.isAir; } // isAir

        public boolean m_155947_() { return owner instanceof EntityBlock; } // hasBlockEntity

        public float m_60800_(BlockGetter level, BlockPos pos) { return owner.f_60439_.destroyTime; } // getDestroySpeed

        /** getCollisionShape: a full block, or nothing for a block without collision. */
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return owner.f_60443_ ? Shapes.m_83144_() : Shapes.m_83040_(); }

        public FluidState m_60819_() { return FluidState.EMPTY; } // getFluidState: no block holds a fluid here

        /** isSolid: a block that collides (not air). */
        public boolean m_280296_() { return owner.f_60443_ && !m_60795_(); }

        public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean moved) { // onRemove
            owner.m_6810_(asState(), level, pos, newState, moved);
        }

        protected abstract BlockState asState();
    }
}
