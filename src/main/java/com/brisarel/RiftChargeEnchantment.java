/*
 * Rare enchantment for either hand, up to level 3; Riftstring multiplies its arrow damage by 1 +
 * 0.25 per level, so level 3 gives ×1.75.
 */
package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/** Rift Charge: on the Riftstring bow. */
public class RiftChargeEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 3;

    public RiftChargeEnchantment() {
        super(Enchantment.Rarity.RARE, ModEnchantments.RIFTBOW_APPLICABLE,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND });
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }
}
