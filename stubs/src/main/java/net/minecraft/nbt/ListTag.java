// Stand-in for Minecraft's ListTag (not the real game): an NBT list whose elements all share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    /** The type id of the elements, 0 while the list has never held one. */
    public byte getElementType() { return type; }

    @Override
    public byte getId() { return 9; }

    @Override
    public Tag get(int index) { return list.get(index); }

    @Override
    public Tag set(int index, Tag tag) {
        accept(tag, list.size() == 1);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        accept(tag, list.isEmpty());
        list.add(index, tag);
    }

    private void accept(Tag tag, boolean alone) {
        if (tag.getId() == 0) throw new UnsupportedOperationException("Trying to add an end tag to a list");
        if (type == 0 || alone) {
            type = tag.getId();
        } else if (type != tag.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of type " + type);
        }
    }

    @Override
    public Tag remove(int index) { return list.remove(index); }

    @Override
    public int size() { return list.size(); }

    /** getCompound: the element at the index, or a new empty compound if it is missing or not one. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString: the element's text, or "" if it is missing. */
    public String m_128778_(int index) {
        if (index < 0 || index >= list.size()) return "";
        Tag tag = list.get(index);
        return tag instanceof StringTag s ? s.getAsString() : tag.toString();
    }

    @Override
    public ListTag m_6426_() { // copy
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.m_6426_());
        copy.type = type;
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i));
        return sb.append(']').toString();
    }
}
