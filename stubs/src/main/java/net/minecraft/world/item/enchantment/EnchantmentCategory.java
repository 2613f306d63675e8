// Stand-in for Minecraft's EnchantmentCategory (not the real game): which items an enchantment fits; Forge lets mods create more.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

import java.util.function.Predicate;

public final class EnchantmentCategory {
    public static final EnchantmentCategory ARMOR = new EnchantmentCategory("ARMOR", item -> item instanceof ArmorItem);
    public static final EnchantmentCategory WEAPON = new EnchantmentCategory("WEAPON", item -> item instanceof SwordItem);
    public static final EnchantmentCategory CROSSBOW = new EnchantmentCategory("CROSSBOW", item -> item instanceof CrossbowItem);

    private final String name;
    private final Predicate<Item> test;

    private EnchantmentCategory(String name, Predicate<Item> test) {
        this.name = name;
        this.test = test;
    }

    /** Forge's extension: a new category by name and item test. */
    public static EnchantmentCategory create(String name, Predicate<Item> test) {
        return new EnchantmentCategory(name, test);
    }

    public boolean m_7454_(Item item) { return test.test(item); } // canEnchant

    @Override
    public String toString() { return name; }
}
