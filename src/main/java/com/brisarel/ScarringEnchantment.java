package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/** Scarring, a curse: each hit adds Life Scar to the victim. */
public class ScarringEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 3;

    public ScarringEnchantment() {
        super(Enchantment.Rarity.VERY_RARE, ModEnchantments.VOID_WEAPONS,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND });
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }

    @Override
    public boolean m_6589_() {
        return true;
    }

    /** Life Scar added per hit: 0.5 a level. */
    public static double scarFor(int level) {
        return 0.5 * level;
    }
}
