// Stand-in for Minecraft's Inventory (not the real game): a player's 36 main slots (9 hotbar), 4 armour and 1 offhand slot, the selected hotbar slot, add/remove/find stacks and NBT.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.List;
import java.util.function.Predicate;

public class Inventory implements Container {
    private static final int SELECTION_SIZE = 9;
    private static final int OFFHAND_SLOT = 40;

    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_); // armor
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_; // selected: the hotbar slot in the main hand
    public final Player f_35978_; // player

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public static int m_36059_() { return SELECTION_SIZE; } // getSelectionSize: the hotbar's slots

    /** getSelected: the stack in the selected hotbar slot. */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < SELECTION_SIZE ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** getFreeSlot: the first empty main slot, or -1. */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    /** getSlotWithRemainingSpace: the selected, then offhand, then first main slot with the same item that can take more; -1 if none. */
    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) {
            return f_35977_;
        }
        if (hasRemainingSpaceForItem(m_8020_(OFFHAND_SLOT), stack)) {
            return OFFHAND_SLOT;
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasRemainingSpaceForItem(ItemStack existing, ItemStack stack) {
        return !existing.m_41619_() && ItemStack.m_150942_(existing, stack) && existing.m_41741_() > 1
                && existing.m_41613_() < existing.m_41741_();
    }

    /**
     * add: puts the stack in, topping up stacks of the same item first, then empty slots. The
     * given stack shrinks by what went in; true when all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_41741_() <= 1) {
            int free = m_36062_();
            if (free < 0) {
                return false;
            }
            f_35974_.set(free, stack.m_41777_());
            stack.m_41764_(0);
            m_6596_();
            return true;
        }
        int before;
        do {
            before = stack.m_41613_();
            int slot = m_36050_(stack);
            if (slot < 0) {
                slot = m_36062_();
            }
            if (slot < 0) {
                break;
            }
            ItemStack existing = m_8020_(slot);
            int room = existing.m_41619_() ? stack.m_41741_() : existing.m_41741_() - existing.m_41613_();
            int moved = Math.min(stack.m_41613_(), room);
            if (existing.m_41619_()) {
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                m_6836_(slot, placed);
            } else {
                existing.m_41769_(moved);
            }
            stack.m_41774_(moved);
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        m_6596_();
        return stack.m_41619_();
    }

    /** removeItem(stack): takes that very stack out of whichever list holds it. */
    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.f_41583_);
                    m_6596_();
                    return;
                }
            }
        }
    }

    /** contains(stack): some non-empty stack of the same item and tag. */
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack existing : list) {
                if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * clearOrCountMatchingItems: takes up to maxCount matching items out of the inventory and then
     * the extra container (0 counts them without taking; a negative maxCount takes all); returns
     * how many were taken (or counted).
     */
    public int m_36022_(Predicate<ItemStack> filter, int maxCount, Container extra) {
        int[] found = {0};
        boolean countOnly = maxCount == 0;
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                takeMatching(list.get(i), filter, maxCount, countOnly, found);
            }
        }
        if (extra != null) {
            for (int i = 0; i < extra.m_6643_(); i++) {
                takeMatching(extra.m_8020_(i), filter, maxCount, countOnly, found);
            }
        }
        if (found[0] > 0 && !countOnly) {
            m_6596_();
        }
        return found[0];
    }

    private static void takeMatching(ItemStack stack, Predicate<ItemStack> filter, int maxCount, boolean countOnly, int[] found) {
        if (stack.m_41619_() || !filter.test(stack)) {
            return;
        }
        int take = maxCount < 0 || countOnly ? stack.m_41613_() : Math.min(maxCount - found[0], stack.m_41613_());
        found[0] += take;
        if (!countOnly) {
            stack.m_41774_(take);
        }
    }

    /** replaceWith: takes over the other inventory's stacks and selected slot. */
    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) {
            m_6836_(i, other.m_8020_(i));
        }
        f_35977_ = other.f_35977_;
    }

    /** dropAll: every stack is dropped around the player and its slot emptied. */
    public void m_36071_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    // ---- the container: slots 0-35 main, 36-39 armour, 40 offhand ----

    /** getContainerSize */
    @Override
    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    /** getItem: empty for a slot out of range. */
    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    /** setItem: a slot out of range is ignored. */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /** clearContent */
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) {
            list.replaceAll(stack -> ItemStack.f_41583_);
        }
    }

    /** setChanged: the inventory is saved with its player, so there is no one else to tell. */
    @Override
    public void m_6596_() {
    }

    // ---- saving: each stack with its Slot byte (main 0-35, armour 100-103, offhand 150) ----

    /** save */
    public ListTag m_36026_(ListTag tag) {
        saveList(tag, f_35974_, 0);
        saveList(tag, f_35975_, 100);
        saveList(tag, f_35976_, 150);
        return tag;
    }

    private static void saveList(ListTag tag, NonNullList<ItemStack> list, int base) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_("Slot", (byte) (base + i));
                list.get(i).m_41739_(entry);
                tag.add(entry);
            }
        }
    }

    /** load */
    public void m_36035_(ListTag tag) {
        m_6211_();
        for (int i = 0; i < tag.size(); i++) {
            CompoundTag entry = tag.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(entry);
            if (stack.m_41619_()) {
                continue;
            }
            if (slot < f_35974_.size()) {
                f_35974_.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + f_35975_.size()) {
                f_35975_.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + f_35976_.size()) {
                f_35976_.set(slot - 150, stack);
            }
        }
    }
}
