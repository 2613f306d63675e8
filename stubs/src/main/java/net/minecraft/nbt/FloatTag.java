// Stand-in for Minecraft's FloatTag (not the real game): an NBT float.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    FloatTag(float value) { this.value = value; }

    public static FloatTag m_128566_(float value) { return new FloatTag(value); } // valueOf

    @Override
    public byte getId() { return 5; }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public String toString() { return value + "f"; }
}
