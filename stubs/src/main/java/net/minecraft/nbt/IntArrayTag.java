// Stand-in for Minecraft's IntArrayTag (not the real game): an NBT int[] (also how a UUID is stored).
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] values;

    IntArrayTag(int[] values) { this.values = values; }

    public int[] getAsIntArray() { return values; }

    @Override
    public byte getId() { return 11; }

    @Override
    public IntArrayTag m_6426_() { return new IntArrayTag(values.clone()); } // copy

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.values, values); }

    @Override
    public int hashCode() { return Arrays.hashCode(values); }

    @Override
    public String toString() { return "[I;" + Arrays.toString(values).replaceAll("[\\[\\] ]", "") + "]"; }
}
