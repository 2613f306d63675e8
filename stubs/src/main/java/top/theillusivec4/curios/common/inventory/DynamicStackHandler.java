// Stand-in for Curios' DynamicStackHandler (not the real mod): the stacks of one slot type; a change calls the curio items' equip/unequip hooks.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

import java.util.function.IntFunction;

public class DynamicStackHandler extends ItemStackHandler implements IDynamicStackHandler {
    private final IntFunction<SlotContext> context;

    /** context: the slot context of each index (null for cosmetic stacks, which have no hooks). */
    public DynamicStackHandler(int size, IntFunction<SlotContext> context) {
        super(size);
        this.context = context;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        ItemStack old = getStackInSlot(slot);
        super.setStackInSlot(slot, stack);
        if (context == null || old == stack) return;
        SlotContext where = context.apply(slot);
        if (!old.m_41619_() && old.m_41720_() instanceof ICurioItem curio) curio.onUnequip(where, stack, old);
        if (!stack.m_41619_() && stack.m_41720_() instanceof ICurioItem curio) curio.onEquip(where, old, stack);
    }
}
