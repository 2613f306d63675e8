// Stand-in for Minecraft's DoubleTag (not the real game): an NBT double.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    DoubleTag(double value) { this.value = value; }

    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); } // valueOf

    @Override
    public byte getId() { return 6; }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public String toString() { return value + "d"; }
}
