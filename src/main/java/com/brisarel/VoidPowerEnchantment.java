package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/** 虚空之力: extra void damage, a share of the final hit. */
public class VoidPowerEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 5;

    public VoidPowerEnchantment() {
        super(Enchantment.Rarity.VERY_RARE, ModEnchantments.VOID_WEAPONS,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND });
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }

    /** Share of the hit dealt again as void damage: 0.1 a level, so V gives 0.5. */
    public static float ratioFor(int level) {
        return 0.1f * level;
    }
}
