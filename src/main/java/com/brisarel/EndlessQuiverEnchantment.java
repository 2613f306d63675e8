/*
 * Declares the Endless Quiver crossbow enchantment: rare, single level, counted in either hand.
 */
package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/** Endless Quiver: a crossbow shot gives its arrow back (EndlessQuiverEvents). */
public class EndlessQuiverEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 1;

    public EndlessQuiverEnchantment() {
        // Listing both hands lets a crossbow held in the offhand count as well.
        super(Enchantment.Rarity.RARE, EnchantmentCategory.CROSSBOW,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND });
    }

    /**
     * With a cap of 1, merging two level-I copies on an anvil cannot make level II.
     */
    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }
}
