// Stand-in for Minecraft's Items (not the real game): the vanilla items the mod names, registered when the item registry first loads.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers a few vanilla items under "minecraft" ids in the Forge item registry when the class
 * loads; unlike the game, the arrow, potion and firework rocket here are plain Items without their
 * special item classes.
 */
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties())); // AIR
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties())); // DIAMOND_SWORD
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties())); // ARROW
    public static final Item f_42517_ = register("book", new Item(new Item.Properties())); // BOOK
    public static final Item f_42525_ = register("glowstone_dust", new Item(new Item.Properties())); // GLOWSTONE_DUST
    public static final Item f_42589_ = register("potion", new Item(new Item.Properties().m_41487_(1))); // POTION
    public static final Item f_42592_ = register("fermented_spider_eye", new Item(new Item.Properties())); // FERMENTED_SPIDER_EYE
    public static final Item f_42686_ = register("nether_star", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON))); // NETHER_STAR
    public static final Item f_42688_ = register("firework_rocket", new Item(new Item.Properties())); // FIREWORK_ROCKET
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON))); // ENCHANTED_BOOK
    public static final Item f_42695_ = register("prismarine_shard", new Item(new Item.Properties())); // PRISMARINE_SHARD
    public static final Item f_42714_ = register("phantom_membrane", new Item(new Item.Properties())); // PHANTOM_MEMBRANE

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
