// Stand-in for Forge's IItemHandler (not the real Forge): numbered slots of stacks that can be read, inserted into and extracted from.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    /** The stack in the slot (do not modify it); empty for an empty slot. */
    ItemStack getStackInSlot(int slot);

    /** Puts as much of the stack in the slot as fits; returns what is left (simulate: change nothing). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to amount out of the slot; returns what was taken (simulate: change nothing). */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
