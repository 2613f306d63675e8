// Stand-in for Minecraft's Slot (not the real game): one slot of a container shown in a menu at a position.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_; // container
    public int f_40219_; // index: the slot's number in its menu
    public final int f_40220_; // x
    public final int f_40221_; // y

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int m_150661_() { return slot; } // getContainerSlot: the slot's number in its container

    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); } // getItem

    public boolean m_6657_() { return !m_7993_().m_41619_(); } // hasItem

    /** set: puts the stack in the container slot. */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() { f_40218_.m_6596_(); } // setChanged

    public boolean m_5857_(ItemStack stack) { return true; } // mayPlace

    public int m_6641_() { return 64; } // getMaxStackSize

    /** getMaxStackSize(stack): the smaller of the slot's and the stack's limits. */
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    /** onTake: the player took the stack out. */
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }
}
