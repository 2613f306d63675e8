package com.brisarel;

import net.minecraft.world.item.ItemStack;

/**
 * Compatibility with the Seal Equipment mod, whose placeholder item wraps another item. That mod
 * is not part of this build, so no stack is a Seal placeholder and nothing is ever wrapped.
 */
public final class SealCompat {

    private SealCompat() {}

    /** The item a Seal placeholder wraps, or an empty stack; never null. */
    public static ItemStack unseal(ItemStack stack) {
        return ItemStack.f_41583_;
    }
}
