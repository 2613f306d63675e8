// Stand-in for Minecraft's Enchantments (not the real game): the vanilla enchantments the mod names, registered when their registry first loads.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BowItem;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers three enchantments under minecraft ids as the class loads.
 */
public class Enchantments {
    private static final EnchantmentCategory BOW = EnchantmentCategory.create("BOW", item -> item instanceof BowItem);

    public static final Enchantment f_44975_ = register("binding_curse", new Simple(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR, 1, true)); // BINDING_CURSE
    public static final Enchantment f_44989_ = register("punch", new Simple(Enchantment.Rarity.RARE, BOW, 2, false)); // PUNCH_ARROWS
    public static final Enchantment f_44990_ = register("flame", new Simple(Enchantment.Rarity.RARE, BOW, 1, false)); // FLAMING_ARROWS

    private static Enchantment register(String id, Enchantment enchantment) {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", id), enchantment);
        return enchantment;
    }

    private static final class Simple extends Enchantment {
        private final int maxLevel;
        private final boolean curse;

        Simple(Rarity rarity, EnchantmentCategory category, int maxLevel, boolean curse) {
            // Every slot counts, unlike the game, where punch and flame use the main hand and
            // binding curse armor.
            super(rarity, category, EquipmentSlot.values());
            this.maxLevel = maxLevel;
            this.curse = curse;
        }

        @Override
        public int m_6586_() { return maxLevel; }

        @Override
        public boolean m_6589_() { return curse; }
    }
}
