// Stand-in for Minecraft's Heightmap (not the real game): the kinds of column height and which blocks each counts.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Predicate;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(state -> !state.m_60795_()),
        MOTION_BLOCKING(state -> !state.m_60812_(null, null).m_83281_()),
        MOTION_BLOCKING_NO_LEAVES(state -> !state.m_60812_(null, null).m_83281_());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) { this.isOpaque = isOpaque; }

        public Predicate<BlockState> m_64299_() { return isOpaque; } // isOpaque: the blocks this heightmap counts
    }
}
