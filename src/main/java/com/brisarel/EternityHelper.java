package com.brisarel;

import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Enchantment look-ups on a stack: the Eternity binding and the levels of the mod's weapon
 * enchantments.
 */
public final class EternityHelper {

    private EternityHelper() {}

    /** An item carrying the Eternity enchantment is bound: it cannot be lost or taken. */
    public static boolean isBound(ItemStack stack) {
        return stack != null && !stack.m_41619_() && EnchantmentHelper.m_44843_(ModEnchantments.ETERNITY.get(), stack) > 0;
    }

    public static int voidPowerLevel(ItemStack stack) {
        return EnchantmentHelper.m_44843_(ModEnchantments.VOID_POWER.get(), stack);
    }

    public static int starShatterLevel(ItemStack stack) {
        return EnchantmentHelper.m_44843_(ModEnchantments.STAR_SHATTER.get(), stack);
    }

    public static int pojunLevel(ItemStack stack) {
        return EnchantmentHelper.m_44843_(ModEnchantments.POJUN.get(), stack);
    }

    /** Sets the enchantment to the level on the stack, keeping its other enchantments. */
    public static void setEnchantmentLevel(ItemStack stack, Enchantment enchantment, int level) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        enchantments.put(enchantment, level);
        EnchantmentHelper.m_44865_(enchantments, stack);
    }
}
