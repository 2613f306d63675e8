package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * A curse of the given maximum level, on any item and in any slot. Bearing and Hollow give their
 * numbers through the static methods below.
 */
public class CurseEnchantment extends ModEnchantment {

    private final int maxLevel;

    public CurseEnchantment(int maxLevel) {
        super(Enchantment.Rarity.VERY_RARE, ModEnchantments.ANY_ITEM, EquipmentSlot.values());
        this.maxLevel = maxLevel;
    }

    @Override
    public int m_6586_() {
        return maxLevel;
    }

    @Override
    public boolean m_6589_() {
        return true;
    }

    /** Bearing: Life Scar added to the wearer per hit taken, 0.5 a level. */
    public static double bearingScar(int level) {
        return 0.5 * level;
    }

    /** Hollow: share of a hit removed while the wearer is at full health, 0.25 a level. */
    public static float hollowReduction(int level) {
        return Math.min(1f, 0.25f * level);
    }
}
