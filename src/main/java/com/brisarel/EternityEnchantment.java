/*
 * Defines a single-level enchantment with no effect of its own in this code, serving as a marker
 * on items. It accepts any non-empty stack, both in general and at the enchanting table, and is
 * allowed on books. Its display name comes from ModEnchantmentStyle.fullname with the
 * enchantment.level key for the given level.
 */
package com.brisarel;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * <p>永恒属性共用附魔。它只给装备带上“永恒”标记，最大等级 I。
 */
public class EternityEnchantment extends ModEnchantment {

    public EternityEnchantment() {
        // Passes ModEnchantments.ANY_ITEM and an empty slot array to the base constructor.
        super(Enchantment.Rarity.VERY_RARE, ModEnchantments.ANY_ITEM, new EquipmentSlot[0]);
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        // Both cost bounds ignore the level argument: 20 here and 60 below.
        return 20;
    }

    @Override
    public int m_6175_(int level) {
        return 60;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return !stack.m_41619_();
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return !stack.m_41619_();
    }

    @Override
    public boolean m_6591_() {
        return false;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }

    @Override
    public boolean m_6594_() {
        return false;
    }

    @Override
    public boolean isAllowedOnBooks() {
        return true;
    }

    @Override
    public Component m_44700_(int level) {
        return ModEnchantmentStyle.fullname(this, level, Component.m_237115_("enchantment.level." + level));
    }
}
