package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * 疾斩 (Rapid Blade): shortens the weapon's effective hit interval. Rare enchant,
 * up to level 3.
 */
public class RapidBladeEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 3;

    public RapidBladeEnchantment() {
        super(Enchantment.Rarity.RARE, ModEnchantments.STAR_BLADE_APPLICABLE,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
    }

    @Override public int m_6586_() {
        return MAX_LEVEL;
    }

    @Override public boolean m_6591_() {
        return false;
    }

    /** Effective hit interval in ticks after Rapid Blade is applied. */
    public static int hitInterval(int level) {
        if (level <= 0) return 12;
        // Two ticks per level off a base of 12, floored at 6. Level 1 gives 10, level 3 gives 6,
        // and any higher level also stays at 6.
        return Math.max(6, 12 - 2 * level);
    }
}
