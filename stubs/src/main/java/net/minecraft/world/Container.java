// Stand-in for Minecraft's Container (not the real game): numbered item slots that can be read, set and marked changed.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_(); // getContainerSize

    ItemStack m_8020_(int slot); // getItem: empty when the slot holds nothing

    void m_6836_(int slot, ItemStack stack); // setItem

    void m_6596_(); // setChanged
}
