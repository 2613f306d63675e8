// Stand-in for Minecraft's BlockPos (not the real game): a block's integer position, with a mutable cursor variant.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** containing: the block holding the point (coordinates floored). */
    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }

    public static BlockPos m_274446_(Vec3 pos) { return m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_); } // containing

    public BlockPos m_7949_() { return this; } // immutable

    public BlockPos m_7494_() { return m_6630_(1); } // above

    public BlockPos m_6630_(int n) { return new BlockPos(m_123341_(), m_123342_() + n, m_123343_()); } // above(n)

    public BlockPos m_7495_() { return m_6630_(-1); } // below

    public BlockPos m_121945_(Direction direction) { // relative: the neighbour on that side
        return new BlockPos(m_123341_() + direction.m_122429_(), m_123342_() + direction.m_122430_(), m_123343_() + direction.m_122431_());
    }

    public BlockPos m_175288_(int y) { return new BlockPos(m_123341_(), y, m_123343_()); } // atY

    /** A position that can be moved in place, to scan without making new positions. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }

        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos m_122178_(int x, int y, int z) { // set
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        @Override
        public BlockPos m_7949_() { return new BlockPos(m_123341_(), m_123342_(), m_123343_()); } // immutable: a fixed copy
    }
}
