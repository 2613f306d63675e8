// Stand-in for Minecraft's Ingredient (not the real game): a test that accepts stacks of some items; the empty ingredient accepts only the empty stack.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import java.util.Arrays;
import java.util.function.Predicate;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(); // EMPTY

    private final ItemStack[] items;

    /** An ingredient matching the items of the given stacks (subclasses may test more). */
    protected Ingredient(ItemStack... items) { this.items = items; }

    /** of: accepts any stack of one of the items. */
    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public boolean m_43947_() { return items.length == 0; } // isEmpty

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack item : items) {
            if (stack.m_150930_(item.m_41720_())) return true;
        }
        return false;
    }
}
