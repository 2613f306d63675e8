/*
 * Very rare main-hand weapon enchantment with one level; SoulbaneEvents adds 2.5 damage for it on
 * direct hits.
 */
package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/** Soulbane: a weapon enchantment whose effect SoulbaneEvents applies. */
public class SoulbaneEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 1;

    public SoulbaneEnchantment() {
        super(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND });
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }
}
