// Stand-in for Minecraft's BaseEntityBlock (not the real game): a block with a block entity, drawn by its renderer unless it says otherwise.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(BlockBehaviour.Properties properties) { super(properties); }

    /** getRenderShape: invisible to the model renderer by default. */
    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}
