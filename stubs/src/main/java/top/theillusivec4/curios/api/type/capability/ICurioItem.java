// Stand-in for the Curios API's ICurioItem (not the real API): hooks an item gets while worn in a curio slot.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    default boolean canEquip(SlotContext slotContext, ItemStack stack) { return true; }

    /** Whether the stack may be taken out of its slot. */
    default boolean canUnequip(SlotContext slotContext, ItemStack stack) { return true; }

    /** The stack was put into the slot, replacing prevStack. */
    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
    }

    /** The stack left the slot, replaced by newStack. */
    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
    }

    /** Each tick while worn. */
    default void curioTick(SlotContext slotContext, ItemStack stack) {
    }
}
