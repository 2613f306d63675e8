// Stand-in for Minecraft's IntTag (not the real game): an NBT int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    IntTag(int value) { this.value = value; }

    @Override
    public byte getId() { return 3; }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public String toString() { return value + ""; }
}
