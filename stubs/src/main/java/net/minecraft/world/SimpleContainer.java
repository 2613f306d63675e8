// Stand-in for Minecraft's SimpleContainer (not the real game): a fixed number of item slots in a list.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() { return items.size(); } // getContainerSize

    /** getItem: empty for a slot out of range. */
    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    /** setItem: a slot out of range is ignored. */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.size()) {
            items.set(slot, stack);
            m_6596_();
        }
    }

    /** setChanged: a plain container has no one to tell; subclasses hook in here. */
    @Override
    public void m_6596_() {
    }
}
