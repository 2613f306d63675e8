// Stand-in for Minecraft's InventoryMenu (not the real game): the player's own menu: a 2x2 crafting grid, armour, main inventory, hotbar and offhand slots.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    public final boolean f_39811_; // active: the server's copy

    /** Slots: 0 result (none here), 1-4 crafting grid, 5-8 armour (head first), 9-35 main, 36-44 hotbar, 45 offhand. */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39811_ = active;
        m_38897_(new Slot(new TransientCraftingContainer(this, 1, 1), 0, 154, 28) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }
        });
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                m_38897_(new Slot(craftSlots, column + row * 2, 98 + column * 18, 18 + row * 18));
            }
        }
        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public int m_6641_() { return 1; }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, column + (row + 1) * 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    public CraftingContainer m_39730_() { return craftSlots; } // getCraftSlots

    @Override
    public boolean m_6875_(Player player) { return true; } // stillValid

    /** removed: the crafting grid goes back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (!player.m_9236_().f_46443_) {
            m_150411_(player, craftSlots);
        }
    }

    /** quickMoveStack: grid and armour to the inventory, main to hotbar and back, offhand to the inventory. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        boolean moved;
        if (index < 9 || index == 45) {
            moved = m_38903_(stack, 9, 45, false);
        } else if (index < 36) {
            moved = m_38903_(stack, 36, 45, false);
        } else {
            moved = m_38903_(stack, 9, 36, false);
        }
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        return original;
    }
}
