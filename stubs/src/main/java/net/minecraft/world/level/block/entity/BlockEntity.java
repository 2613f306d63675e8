// Stand-in for Minecraft's BlockEntity (not the real game): the data a placed block keeps (type, position, state, level), saved to and loaded from NBT by its subclass.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_; // level
    protected final BlockPos f_58858_; // worldPosition
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public void m_142339_(Level level) { f_58857_ = level; } // setLevel

    /** setChanged: the data changed and must be saved with the chunk (nothing is written to disk here). */
    public void m_6596_() {
    }

    /** saveAdditional: writes the subclass's data into the tag. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** load: reads the data back from the tag. */
    public void m_142466_(CompoundTag tag) {
    }
}
