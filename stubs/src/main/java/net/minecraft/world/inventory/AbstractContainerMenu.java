// Stand-in for Minecraft's AbstractContainerMenu (not the real game): a menu's slots, data slots and carried stack, what the other side last saw, shift-click moves, and giving items back on close.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int f_38840_; // containerId
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_(); // slots
    private final List<DataSlot> dataSlots = new ArrayList<>();
    /** What the other side last saw in each slot (updated by broadcastChanges). */
    private final NonNullList<ItemStack> remoteSlots = NonNullList.m_122779_();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType: the menu's type; a menu made without one (the player's own) has none. */
    public MenuType<?> m_6772_() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    /** stillValid: whether the player may keep the menu open. */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack: a shift-click on the slot; returns what moved, empty when nothing did. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** addSlot: numbers the slot and adds it. */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** addDataSlot */
    protected DataSlot m_38895_(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); } // getSlot

    public ItemStack m_142621_() { return carried; } // getCarried: the stack on the cursor

    public void m_142503_(ItemStack stack) { carried = stack; } // setCarried

    /** setRemoteSlot: records what the other side sees in a slot (a different stack is sent again at the next broadcast). */
    public void m_150404_(int index, ItemStack stack) { remoteSlots.set(index, stack.m_41777_()); }

    /** broadcastChanges: each slot whose stack differs from what the other side saw, and each changed data slot, is sent (here: recorded as seen). */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack stack = f_38839_.get(i).m_7993_();
            ItemStack seen = remoteSlots.get(i);
            if (seen.m_41613_() != stack.m_41613_() || !ItemStack.m_150942_(seen, stack)) {
                remoteSlots.set(i, stack.m_41777_());
            }
        }
        for (DataSlot data : dataSlots) {
            data.m_39409_();
        }
    }

    /** clickMenuButton: a menu without buttons ignores the click. */
    public boolean m_6366_(Player player, int id) { return false; }

    /** removed: the menu closes; the carried stack goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            giveBack(player, carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** clearContainer: every stack in the container goes back to the player (inventory, else dropped). */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                container.m_6836_(i, ItemStack.f_41583_);
                giveBack(player, stack);
            }
        }
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (!player.m_6084_() || !player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    /** stillValid(access, player, block): the block is still there and the player within 8 blocks of its centre. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
    }

    /**
     * moveItemStackTo: moves the stack into slots start..end-1 (backwards if reverse), first onto
     * stacks of the same item, then into empty slots that accept it; true when any of it moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack existing = slot.m_7993_();
                if (!existing.m_41619_() && ItemStack.m_150942_(stack, existing)) {
                    int room = slot.m_5866_(existing) - existing.m_41613_();
                    int n = Math.min(room, stack.m_41613_());
                    if (n > 0) {
                        existing.m_41769_(n);
                        stack.m_41774_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = f_38839_.get(i);
            if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) {
                continue;
            }
            int n = Math.min(slot.m_5866_(stack), stack.m_41613_());
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(n);
            stack.m_41774_(n);
            slot.m_5852_(placed);
            moved = true;
        }
        return moved;
    }
}
