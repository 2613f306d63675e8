package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/** 星陨: a flat amount added to each hit. */
public class StarShatterEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 5;

    public StarShatterEnchantment() {
        super(Enchantment.Rarity.VERY_RARE, ModEnchantments.VOID_WEAPONS,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND });
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }

    /** Flat damage added to the hit: 2 a level. */
    public static float damageFor(int level) {
        return 2f * level;
    }
}
