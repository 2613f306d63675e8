// Stand-in for Minecraft's Tag (not the real game): one NBT value with its type id.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_ANY_NUMERIC = 99; // for CompoundTag.contains(key, type)

    /** The NBT type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int[], 12 long[]. */
    byte getId();

    Tag m_6426_(); // copy
}
