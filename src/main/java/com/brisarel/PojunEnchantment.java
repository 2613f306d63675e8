package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/** 破军: multiplies a gun's bullet damage. */
public class PojunEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 5;

    public PojunEnchantment() {
        super(Enchantment.Rarity.VERY_RARE, ModEnchantments.POJUN_APPLICABLE,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND });
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }

    /** Bullet damage multiplier: 1 + 0.2 a level, so V doubles it. */
    public static float multiplierFor(int level) {
        return 1f + 0.2f * level;
    }
}
