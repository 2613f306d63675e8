package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

/** Rift Scar: on the Riftstring bow; its hits mark targets (RiftScar). */
public class RiftScarEnchantment extends ModEnchantment {

    public static final int MAX_LEVEL = 5;

    public RiftScarEnchantment() {
        super(Enchantment.Rarity.RARE, ModEnchantments.RIFTBOW_APPLICABLE,
                new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND });
    }

    @Override
    public int m_6586_() {
        return MAX_LEVEL;
    }
}
