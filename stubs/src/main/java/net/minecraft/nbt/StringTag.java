// Stand-in for Minecraft's StringTag (not the real game): an NBT string.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); } // valueOf

    public String getAsString() { return value; }

    @Override
    public byte getId() { return 8; }

    @Override
    public StringTag m_6426_() { return this; } // copy: strings are immutable

    @Override
    public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    @Override
    public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
