// Stand-in for Minecraft's ShortTag (not the real game): an NBT short.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short value;

    ShortTag(short value) { this.value = value; }

    @Override
    public byte getId() { return 2; }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public String toString() { return value + "s"; }
}
