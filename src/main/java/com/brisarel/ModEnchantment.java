package com.brisarel;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Common base of the mod's enchantments: rarity, category and the slots the enchantment works in.
 */
public abstract class ModEnchantment extends Enchantment {

    protected ModEnchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        super(rarity, category, slots);
    }
}
