// Stand-in for Minecraft's LongTag (not the real game): an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    LongTag(long value) { this.value = value; }

    @Override
    public byte getId() { return 4; }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public String toString() { return value + "L"; }
}
