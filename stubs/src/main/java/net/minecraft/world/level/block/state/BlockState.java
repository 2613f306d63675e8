// Stand-in for Minecraft's BlockState (not the real game): a block in one state (blocks here have a single state each).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner) { super(owner); }

    @Override
    protected BlockState asState() { return this; }

    @Override
    public String toString() { return "Block{" + m_60734_() + "}"; }
}
