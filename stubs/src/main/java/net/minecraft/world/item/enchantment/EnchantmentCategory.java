// Stand-in for EnchantmentCategory (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.enchantment;

public enum EnchantmentCategory {
    ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_CHEST, ARMOR_HEAD, WEAPON, DIGGER, FISHING_ROD, TRIDENT, BREAKABLE, BOW, WEARABLE, CROSSBOW, VANISHABLE 
}
