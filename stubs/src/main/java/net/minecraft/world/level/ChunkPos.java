// Stand-in for Minecraft's ChunkPos (not the real game): a chunk's x and z, and their packing into one long.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_; // x
    public final int f_45579_; // z

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public static long m_45589_(int x, int z) { return (long) x & 4294967295L | ((long) z & 4294967295L) << 32; } // asLong

    public static long m_151388_(BlockPos pos) { return m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); } // asLong

    public static int m_45592_(long key) { return (int) (key & 4294967295L); } // getX

    public static int m_45602_(long key) { return (int) (key >>> 32 & 4294967295L); } // getZ

    public int m_151390_() { return f_45578_ << 4; } // getMinBlockX

    public int m_151393_() { return f_45579_ << 4; } // getMinBlockZ

    public long m_45588_() { return m_45589_(f_45578_, f_45579_); } // toLong

    @Override
    public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }

    @Override
    public int hashCode() { return Long.hashCode(m_45588_()); }

    @Override
    public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
