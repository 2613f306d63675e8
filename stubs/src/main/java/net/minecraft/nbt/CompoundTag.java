// Stand-in for Minecraft's CompoundTag (not the real game): an NBT map of named tags with typed get/put; missing or mistyped reads give 0, "", or an empty tag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new HashMap<>()); }

    private CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override
    public byte getId() { return 10; }

    public Set<String> m_128431_() { return tags.keySet(); } // getAllKeys

    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); } // put

    public Tag m_128423_(String key) { return tags.get(key); } // get

    public void m_128473_(String key) { tags.remove(key); } // remove

    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains

    /** contains(key, type): the key holds a tag of that type id (99: any number). */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.getId() == type || type == TAG_ANY_NUMERIC && tag instanceof NumericTag;
    }

    public void m_128344_(String key, byte value) { tags.put(key, new ByteTag(value)); } // putByte

    public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); } // putBoolean

    public void m_128376_(String key, short value) { tags.put(key, new ShortTag(value)); } // putShort

    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); } // putInt

    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); } // putLong

    public void m_128350_(String key, float value) { tags.put(key, new FloatTag(value)); } // putFloat

    public void m_128347_(String key, double value) { tags.put(key, new DoubleTag(value)); } // putDouble

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); } // putString

    public void m_128388_(String key, long[] value) { tags.put(key, new LongArrayTag(value)); } // putLongArray

    /** putUUID: stored as four ints, most significant first. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** hasUUID: the key holds four ints. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4;
    }

    /** getUUID: the four ints as a UUID; throws if the key holds none. */
    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag t) || t.getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tags.get(key));
        }
        int[] v = t.getAsIntArray();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0; }

    public byte m_128445_(String key) { return number(key).byteValue(); } // getByte

    public boolean m_128471_(String key) { return number(key).byteValue() != 0; } // getBoolean

    public short m_128448_(String key) { return number(key).shortValue(); } // getShort

    public int m_128451_(String key) { return number(key).intValue(); } // getInt

    public long m_128454_(String key) { return number(key).longValue(); } // getLong

    public float m_128457_(String key) { return number(key).floatValue(); } // getFloat

    public double m_128459_(String key) { return number(key).doubleValue(); } // getDouble

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; } // getString

    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag t ? t.getAsLongArray() : new long[0]; } // getLongArray

    /** getCompound: the stored compound itself, or a new empty one (not stored) if the key holds none. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getList: the stored list if its elements have the type id (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) return list;
        return new ListTag();
    }

    @Override
    public CompoundTag m_6426_() { // copy
        Map<String, Tag> copy = new HashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
