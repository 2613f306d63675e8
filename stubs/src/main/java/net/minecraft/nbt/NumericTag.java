// Stand-in for Minecraft's NumericTag (not the real game): an NBT number readable as any numeric type.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    @Override
    public NumericTag m_6426_() { return this; } // copy: numbers are immutable

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.getId() == getId() && t.getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() { return getAsNumber().hashCode(); }
}
