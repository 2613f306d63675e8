// Stand-in for Minecraft's AnvilMenu (not the real game): two inputs and a result (Forge's AnvilUpdateEvent first, else the right stack's enchantments (a book's or a like item's) merged onto the left one); no level cost in the stand-in.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;

import java.util.Map;

public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            m_6640_();
        }
    };
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Player player;

    /** Slots: 0 left, 1 right, 2 result, then the player's main inventory and hotbar. */
    public AnvilMenu(int containerId, Inventory inventory) {
        super(null, containerId); // the stand-in registers no anvil menu type
        this.player = inventory.f_35978_;
        m_38897_(new Slot(inputSlots, 0, 27, 47));
        m_38897_(new Slot(inputSlots, 1, 76, 47));
        m_38897_(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) { return false; }

            /** onTake: the inputs are used up. */
            @Override
            public void m_142406_(Player player, ItemStack stack) {
                inputSlots.m_6836_(0, ItemStack.f_41583_);
                ItemStack right = inputSlots.m_8020_(1);
                if (!right.m_41619_()) {
                    right.m_41774_(1);
                    inputSlots.m_6836_(1, right.m_41619_() ? ItemStack.f_41583_ : right);
                }
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    /**
     * createResult: a copy of the left stack with the right stack's enchantments that can go on it
     * (on a book, all): a new one at its level; one it has at the same level goes one up (to the
     * maximum), otherwise the higher level stays. Empty when nothing applies.
     */
    public void m_6640_() {
        ItemStack left = inputSlots.m_8020_(0);
        ItemStack right = inputSlots.m_8020_(1);
        // Forge's anvil hook comes first: a cancelled event gives no output, a set output is taken as is.
        if (!left.m_41619_() && !right.m_41619_()) {
            AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, "", 0L, player);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                resultSlots.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            if (!event.getOutput().m_41619_()) {
                resultSlots.m_6836_(0, event.getOutput());
                return;
            }
        }
        if (left.m_41619_() || right.m_41619_()
                || !right.m_150930_(Items.f_42690_) && !right.m_150930_(left.m_41720_())) {
            resultSlots.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        ItemStack result = left.m_41777_();
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(result);
        boolean applied = false;
        boolean leftIsBook = left.m_150930_(Items.f_42690_);
        for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(right).entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (!leftIsBook && !enchantment.m_6081_(left)) {
                continue;
            }
            int had = enchantments.getOrDefault(enchantment, 0);
            int level = had == entry.getValue() ? had + 1 : Math.max(had, entry.getValue());
            enchantments.put(enchantment, Math.min(level, Math.max(enchantment.m_6586_(), entry.getValue())));
            applied = true;
        }
        if (!applied) {
            resultSlots.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        EnchantmentHelper.m_44865_(enchantments, result);
        resultSlots.m_6836_(0, result);
    }

    @Override
    public boolean m_6875_(Player player) { return true; } // stillValid: the stand-in anvil is not tied to a block

    /** removed: the inputs go back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (!player.m_9236_().f_46443_) {
            m_150411_(player, inputSlots);
        }
    }

    /** quickMoveStack: result and inputs to the inventory; inventory stacks to the inputs. */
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
        boolean moved = index < 3 ? m_38903_(stack, 3, 39, true) : m_38903_(stack, 0, 2, false);
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, original);
        return original;
    }
}
