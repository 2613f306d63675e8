// Stand-in for EnchantmentInstance (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
}
