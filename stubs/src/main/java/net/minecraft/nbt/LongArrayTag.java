// Stand-in for Minecraft's LongArrayTag (not the real game): an NBT long[].
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Implements only Tag, with no size, get or add, unlike Minecraft's, which extends
 * CollectionTag<LongTag>.
 */
public class LongArrayTag implements Tag {
    private final long[] values;

    LongArrayTag(long[] values) { this.values = values; }

    public long[] getAsLongArray() { return values; }

    @Override
    public byte getId() { return 12; }

    @Override
    public LongArrayTag m_6426_() { return new LongArrayTag(values.clone()); } // copy

    @Override
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.values, values); }

    @Override
    public int hashCode() { return Arrays.hashCode(values); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int i = 0; i < values.length; i++) sb.append(i == 0 ? "" : ",").append(values[i]).append('L');
        return sb.append(']').toString();
    }
}
