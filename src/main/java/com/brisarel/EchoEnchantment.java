package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/** 回响 Echo, a curse: hits grow with the Life Scar the victim already bears. */
public class EchoEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 3;

    public EchoEnchantment() {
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

    /**
     * Damage multiplier from the victim's scar: 1 plus the scarred share of its max health times
     * 0.5 a level. A victim with no max health gives 1.
     */
    public static float multiplierFor(int level, double scar, float maxHealth) {
        if (maxHealth <= 0f) return 1f;
        return (float) (1.0 + Math.min(1.0, scar / maxHealth) * 0.5 * level);
    }
}
