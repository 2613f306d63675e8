// Stand-in for Minecraft's ByteTag (not the real game): an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    ByteTag(byte value) { this.value = value; }

    @Override
    public byte getId() { return 1; }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public String toString() { return value + "b"; }
}
