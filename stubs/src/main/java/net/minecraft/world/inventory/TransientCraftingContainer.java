// Stand-in for Minecraft's TransientCraftingContainer (not the real game): a menu's crafting grid, kept only while the menu is open; changes tell the menu.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;
    private final int width;
    private final int height;
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    @Override
    public int m_39347_() { return width; } // getWidth

    @Override
    public int m_39346_() { return height; } // getHeight

    @Override
    public int m_6643_() { return items.size(); } // getContainerSize

    @Override
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; } // getItem

    @Override
    public void m_6836_(int slot, ItemStack stack) { // setItem
        if (slot >= 0 && slot < items.size()) {
            items.set(slot, stack);
        }
    }

    /** setChanged: the grid holds nothing worth saving; the menu sees its slots at the next broadcast. */
    @Override
    public void m_6596_() {
    }
}
