/*
 * Registers the mod's items, some of which are fed by shared factory helpers, and defines the
 * armor materials those items use. Every field initialiser runs at class load, but each only
 * queues a supplier with ITEMS. The items themselves are built when the item registry event fires,
 * so the order is: register(modBus), then registerConditional, then the event. Armor materials are
 * ordinary static fields read while the armor fields are initialised, so they must be declared
 * above them.
 */
package com.brisarel;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's items. ITEMS must be attached to the mod event bus (register) before any field is
 * read. The three fields that belong to another mod's features (ETERNAL_GUN_SOUL with TACZ,
 * SPELLBOOK and LAW_MANA_CORE with Iron's Spells) stay null unless registerConditional finds
 * that mod loaded; their callers null-check them.
 */
public final class ModItems {

    /**
     * Every id registered here, including the conditional ones, lives in the "eternity" namespace.
     * Registering the same id twice makes DeferredRegister throw.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "eternity");

    // ---- materials ----
    public static final RegistryObject<Item> COMPRESSED_DRAGON_EGG = material("compressed_dragon_egg", Rarity.EPIC);
    public static final RegistryObject<Item> COMPRESSED_NETHER_STAR = material("compressed_nether_star", Rarity.EPIC);
    public static final RegistryObject<Item> ETERNITY_MATTER = material("eternity_matter", Rarity.EPIC);
    public static final RegistryObject<Item> CHRONO_IRON = material("chrono_iron", Rarity.UNCOMMON);
    public static final RegistryObject<Item> COSMIC_STEEL = material("cosmic_steel", Rarity.RARE);
    public static final RegistryObject<Item> VOID_STEEL = material("void_steel", Rarity.RARE);
    public static final RegistryObject<Item> SPACETIME_STEEL = material("spacetime_steel", Rarity.EPIC);
    public static final RegistryObject<Item> SCAR_CRYSTAL = material("scar_crystal", Rarity.RARE);
    public static final RegistryObject<Item> SCAR_RUNE = material("scar_rune", Rarity.RARE);
    public static final RegistryObject<Item> CHRONO_SAND = material("chrono_sand", Rarity.UNCOMMON);
    /**
     * described() items are EPIC and carry a tooltip key built from their id, so this one reads
     * "item.eternity.terminal_singularity.desc".
     */
    public static final RegistryObject<Item> TERMINAL_SINGULARITY = described("terminal_singularity");
    public static final RegistryObject<Item> HEAT_DEATH = described("heat_death");
    public static final RegistryObject<Item> LAW_PRECIPITATE = described("law_precipitate");
    public static final RegistryObject<Item> COOLED_LAW_CORE = described("cooled_law_core");
    public static final RegistryObject<Item> OUTER_LAW_CORE = described("outer_law_core");
    public static final RegistryObject<Item> LAW_VERDICT = described("law_verdict");
    public static final RegistryObject<Item> BIG_RIP = described("big_rip");
    public static final RegistryObject<Item> LAST_FLUCTUATION = described("last_fluctuation");
    public static final RegistryObject<Item> UNNAMED_RELIC = described("unnamed_relic");
    /**
     * The upgrade templates have no behaviour of their own; they go through material() like the
     * ingots and differ only in rarity.
     */
    public static final RegistryObject<Item> COSMIC_STEEL_UPGRADE_TEMPLATE = material("cosmic_steel_upgrade_template", Rarity.RARE);
    public static final RegistryObject<Item> VOID_STEEL_UPGRADE_TEMPLATE = material("void_steel_upgrade_template", Rarity.RARE);
    public static final RegistryObject<Item> SPACETIME_STEEL_UPGRADE_TEMPLATE = material("spacetime_steel_upgrade_template", Rarity.EPIC);

    // ---- curios ----
    public static final RegistryObject<Item> UNIFORMITY = curio("uniformity");
    /**
     * Each curio field gets a DescribedCurioItem with unique() properties and its own
     * "item.eternity.<id>.desc" tooltip key.
     */
    public static final RegistryObject<Item> REND_MARK = curio("rend_mark");
    public static final RegistryObject<Item> IMPERISHABLE_CORE = curio("imperishable_core");
    public static final RegistryObject<Item> BULWARK = curio("bulwark");
    public static final RegistryObject<Item> LUMEN_RING = curio("lumen_ring");
    public static final RegistryObject<Item> SWIFT_BRACER = curio("swift_bracer");
    public static final RegistryObject<Item> GATHERING_BELT = curio("gathering_belt");
    public static final RegistryObject<Item> CALM_WIND_PEARL = curio("calm_wind_pearl");
    public static final RegistryObject<Item> IMMORTAL_SPRING = curio("immortal_spring");
    public static final RegistryObject<Item> STAR_ECLIPSE_CROWN = curio("star_eclipse_crown");
    /**
     * These entries use their own item classes instead of the curio() helper, so they set their
     * own properties.
     */
    public static final RegistryObject<Item> SPACETIME_ANCHOR = ITEMS.register("spacetime_anchor", SpacetimeAnchorItem::new);
    public static final RegistryObject<Item> SEA_OF_LAWS = ITEMS.register("sea_of_laws", SeaOfLawsItem::new);
    public static final RegistryObject<Item> CURSE_RING = ITEMS.register("curse_ring", CurseRingItem::new);
    public static final RegistryObject<Item> GUIXU = ITEMS.register("guixu", GuixuItem::new);
    public static final RegistryObject<Item> SIX_WINGED_ECHO = ITEMS.register("six_winged_echo", FinaleItems.SixWingedEcho::new);
    public static final RegistryObject<Item> ETERNAL_FINALE = ITEMS.register("eternal_finale", FinaleItems.EternalFinale::new);
    /**
     * These three fields are not final because registerConditional assigns them after class load.
     * They remain null when the matching mod is absent, so any reader must check for null first.
     */
    public static RegistryObject<Item> ETERNAL_GUN_SOUL;
    public static RegistryObject<Item> LAW_MANA_CORE;
    public static RegistryObject<Item> SPELLBOOK;

    // ---- weapons ----
    public static final RegistryObject<Item> TAPERED_SPEAR = ITEMS.register("tapered_spear", () -> new TaperedSpearItem(false));
    /**
     * It uses the same class as TAPERED_SPEAR; only the constructor flag differs (true here, false
     * there).
     */
    public static final RegistryObject<Item> TAPERED_SPEAR_CREATIVE = ITEMS.register("tapered_spear_creative", () -> new TaperedSpearItem(true));
    /**
     * A plain SwordItem: the tier supplies the base stats, and 6 and -2.4F are the damage and
     * speed modifiers added on top.
     */
    public static final RegistryObject<Item> AFTERGLOW = ITEMS.register("afterglow",
            () -> new SwordItem(ModTiers.AFTERGLOW, 6, -2.4F, unique()));
    public static final RegistryObject<Item> FIRST_LIGHT = ITEMS.register("first_light",
            () -> new SwordItem(ModTiers.SPACETIME, 5, -2.4F, unique()));
    /**
     * Nightfall compares the attacker's main-hand stack against this object to decide whether a
     * hit lays a stack.
     */
    public static final RegistryObject<Item> LONG_NIGHT = ITEMS.register("long_night", LongNightItem::new);
    public static final RegistryObject<Item> SCARRED_EDGE = ITEMS.register("scarred_edge", ScarredEdgeItem::new);
    public static final RegistryObject<Item> RIFTSTRING = ITEMS.register("riftstring",
            () -> new BowItem(new Item.Properties().m_41503_(1200).m_41497_(Rarity.EPIC).m_41486_()));

    // ---- blocks and eggs ----
    public static final RegistryObject<Item> CONVERGENCE_ALTAR_ITEM = ITEMS.register("convergence_altar",
            () -> new BlockItem(ModBlocks.CONVERGENCE_ALTAR.get(), new Item.Properties().m_41497_(Rarity.EPIC)));
    /**
     * Block items call get() on the ModBlocks objects inside their suppliers. This works because
     * blocks are registered before items.
     */
    public static final RegistryObject<Item> SCAR_INSCRIPTION_TABLE = ITEMS.register("scar_inscription_table",
            () -> new BlockItem(ModBlocks.SCAR_INSCRIPTION_TABLE.get(), new Item.Properties()));
    /**
     * The entity type is passed as its RegistryObject rather than through get(), so
     * ForgeSpawnEggItem resolves it later. The two hex numbers are the egg's base and spot
     * colours.
     */
    public static final RegistryObject<Item> GIANT_SCORPION_SPAWN_EGG = ITEMS.register("giant_scorpion_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.GIANT_SCORPION, 0x3A2A1C, 0xB5542B, new Item.Properties()));

    // ---- tool and armor sets ----
    public static final RegistryObject<Item> COSMIC_STEEL_SWORD = sword("cosmic_steel", ModTiers.COSMIC);
    /**
     * Every tool set is built from the same five helpers, so the sets differ only in tier.
     * Changing a helper's numbers changes all three sets.
     */
    public static final RegistryObject<Item> COSMIC_STEEL_PICKAXE = pickaxe("cosmic_steel", ModTiers.COSMIC);
    public static final RegistryObject<Item> COSMIC_STEEL_AXE = axe("cosmic_steel", ModTiers.COSMIC);
    public static final RegistryObject<Item> COSMIC_STEEL_SHOVEL = shovel("cosmic_steel", ModTiers.COSMIC);
    public static final RegistryObject<Item> COSMIC_STEEL_HOE = hoe("cosmic_steel", ModTiers.COSMIC);
    public static final RegistryObject<Item> VOID_STEEL_SWORD = sword("void_steel", ModTiers.VOID);
    public static final RegistryObject<Item> VOID_STEEL_PICKAXE = pickaxe("void_steel", ModTiers.VOID);
    public static final RegistryObject<Item> VOID_STEEL_AXE = axe("void_steel", ModTiers.VOID);
    public static final RegistryObject<Item> VOID_STEEL_SHOVEL = shovel("void_steel", ModTiers.VOID);
    public static final RegistryObject<Item> VOID_STEEL_HOE = hoe("void_steel", ModTiers.VOID);
    public static final RegistryObject<Item> SPACETIME_STEEL_SWORD = sword("spacetime_steel", ModTiers.SPACETIME);
    public static final RegistryObject<Item> SPACETIME_STEEL_PICKAXE = pickaxe("spacetime_steel", ModTiers.SPACETIME);
    public static final RegistryObject<Item> SPACETIME_STEEL_AXE = axe("spacetime_steel", ModTiers.SPACETIME);
    public static final RegistryObject<Item> SPACETIME_STEEL_SHOVEL = shovel("spacetime_steel", ModTiers.SPACETIME);
    public static final RegistryObject<Item> SPACETIME_STEEL_HOE = hoe("spacetime_steel", ModTiers.SPACETIME);

    /**
     * Durability per piece is BASE_DURABILITY times the multiplier, so cosmic boots get 13 × 45 =
     * 585 and a cosmic helmet gets 11 × 45 = 495. The defense array runs boots, leggings,
     * chestplate, helmet. The repair ingredient is a supplier because COSMIC_STEEL.get() fails
     * until items are registered.
     */
    private static final ArmorMaterial COSMIC_ARMOR = new SimpleArmorMaterial("eternity:cosmic_steel",
            45, new int[]{4, 7, 9, 4}, 22, 4.0F, 0.15F, () -> Ingredient.m_43929_(COSMIC_STEEL.get()));
    private static final ArmorMaterial VOID_ARMOR = new SimpleArmorMaterial("eternity:void_steel",
            55, new int[]{5, 8, 10, 5}, 25, 5.0F, 0.2F, () -> Ingredient.m_43929_(VOID_STEEL.get()));
    private static final ArmorMaterial SPACETIME_ARMOR = new SimpleArmorMaterial("eternity:spacetime_steel",
            66, new int[]{6, 9, 11, 6}, 28, 6.0F, 0.25F, () -> Ingredient.m_43929_(SPACETIME_STEEL.get()));
    private static final ArmorMaterial SCARWEAVE_ARMOR = new SimpleArmorMaterial("eternity:scarweave",
            50, new int[]{4, 7, 9, 4}, 30, 4.0F, 0.1F, () -> Ingredient.m_43929_(SCAR_CRYSTAL.get()));
    /**
     * The highest multiplier here gives unfulfilled boots 13 × 70 = 910 and a chestplate 16 × 70 =
     * 1120. It is repaired with the terminal singularity item.
     */
    private static final ArmorMaterial UNFULFILLED_ARMOR = new SimpleArmorMaterial("eternity:unfulfilled",
            70, new int[]{6, 9, 11, 6}, 34, 6.0F, 0.3F, () -> Ingredient.m_43929_(TERMINAL_SINGULARITY.get()));

    /**
     * armor() captures the material value at the moment it is called. If these fields were moved
     * above the material fields, the materials would still be null and every armor item would be
     * built with a null material.
     */
    public static final RegistryObject<Item> COSMIC_STEEL_HELMET = armor("cosmic_steel_helmet", COSMIC_ARMOR, ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> COSMIC_STEEL_CHESTPLATE = armor("cosmic_steel_chestplate", COSMIC_ARMOR, ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> COSMIC_STEEL_LEGGINGS = armor("cosmic_steel_leggings", COSMIC_ARMOR, ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> COSMIC_STEEL_BOOTS = armor("cosmic_steel_boots", COSMIC_ARMOR, ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> VOID_STEEL_HELMET = armor("void_steel_helmet", VOID_ARMOR, ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> VOID_STEEL_CHESTPLATE = armor("void_steel_chestplate", VOID_ARMOR, ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> VOID_STEEL_LEGGINGS = armor("void_steel_leggings", VOID_ARMOR, ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> VOID_STEEL_BOOTS = armor("void_steel_boots", VOID_ARMOR, ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> SPACETIME_STEEL_HELMET = armor("spacetime_steel_helmet", SPACETIME_ARMOR, ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> SPACETIME_STEEL_CHESTPLATE = armor("spacetime_steel_chestplate", SPACETIME_ARMOR, ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> SPACETIME_STEEL_LEGGINGS = armor("spacetime_steel_leggings", SPACETIME_ARMOR, ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> SPACETIME_STEEL_BOOTS = armor("spacetime_steel_boots", SPACETIME_ARMOR, ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> SCARWEAVE_HELMET = armor("scarweave_helmet", SCARWEAVE_ARMOR, ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> SCARWEAVE_CHESTPLATE = armor("scarweave_chestplate", SCARWEAVE_ARMOR, ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> SCARWEAVE_LEGGINGS = armor("scarweave_leggings", SCARWEAVE_ARMOR, ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> SCARWEAVE_BOOTS = armor("scarweave_boots", SCARWEAVE_ARMOR, ArmorItem.Type.BOOTS);
    public static final RegistryObject<Item> UNFULFILLED_HELMET = armor("unfulfilled_helmet", UNFULFILLED_ARMOR, ArmorItem.Type.HELMET);
    public static final RegistryObject<Item> UNFULFILLED_CHESTPLATE = armor("unfulfilled_chestplate", UNFULFILLED_ARMOR, ArmorItem.Type.CHESTPLATE);
    public static final RegistryObject<Item> UNFULFILLED_LEGGINGS = armor("unfulfilled_leggings", UNFULFILLED_ARMOR, ArmorItem.Type.LEGGINGS);
    public static final RegistryObject<Item> UNFULFILLED_BOOTS = armor("unfulfilled_boots", UNFULFILLED_ARMOR, ArmorItem.Type.BOOTS);

    private ModItems() {}

    /**
     * This attaches ITEMS to the mod bus so its suppliers run when the item registry event fires.
     * It must be called once, during mod construction.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }

    /**
     * Registers the items of features that need another mod. Called during mod construction,
     * after register and before the registry event fires.
     */
    public static void registerConditional() {
        // The conditional registrations rely on ITEMS still accepting entries. If this is called
        // after the registry event has fired, DeferredRegister throws. A second call would
        // register duplicate ids, which also throws.
        if (ModList.get().isLoaded("tacz")) {
            ETERNAL_GUN_SOUL = curio("eternal_gun_soul");
        }
        if (ModList.get().isLoaded("irons_spellbooks")) {
            // Both Iron's Spells entries are added together, so SPELLBOOK and LAW_MANA_CORE are
            // either both set or both null.
            SPELLBOOK = ITEMS.register("spellbook", StarCodexItem::new);
            LAW_MANA_CORE = curio("law_mana_core");
        }
    }

    /**
     * This returns a new Properties object on each call, so no two items share one builder. It is
     * used by the named weapons and by every curio() item.
     */
    private static Item.Properties unique() {
        return new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_();
    }

    /**
     * Plain items whose only varying setting is rarity. They have no extra behaviour.
     */
    private static RegistryObject<Item> material(String id, Rarity rarity) {
        return ITEMS.register(id, () -> new Item(new Item.Properties().m_41497_(rarity)));
    }

    /**
     * The id is reused for the tooltip key, so renaming an item also means renaming its language
     * entry.
     */
    private static RegistryObject<Item> described(String id) {
        return ITEMS.register(id, () -> new DescribedItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_(),
                "item.eternity." + id + ".desc"));
    }

    /**
     * Like described(), but the item is a DescribedCurioItem built on unique() properties.
     */
    private static RegistryObject<Item> curio(String id) {
        return ITEMS.register(id, () -> new DescribedCurioItem(unique(), "item.eternity." + id + ".desc"));
    }

    /**
     * SwordItem adds the modifier 3 to the tier's damage bonus, and adds -2.4F to the base attack
     * speed of 4, which gives 1.6 attacks a second.
     */
    private static RegistryObject<Item> sword(String set, Tier tier) {
        return ITEMS.register(set + "_sword", () -> new SwordItem(tier, 3, -2.4F, new Item.Properties().m_41486_()));
    }

    /**
     * Pickaxe speed is 4 - 2.8 = 1.2 attacks a second.
     */
    private static RegistryObject<Item> pickaxe(String set, Tier tier) {
        return ITEMS.register(set + "_pickaxe", () -> new PickaxeItem(tier, 1, -2.8F, new Item.Properties().m_41486_()));
    }

    /**
     * Axes take a float damage modifier (5.0F) and attack at 4 - 3.0 = 1.0 a second.
     */
    private static RegistryObject<Item> axe(String set, Tier tier) {
        return ITEMS.register(set + "_axe", () -> new AxeItem(tier, 5.0F, -3.0F, new Item.Properties().m_41486_()));
    }

    private static RegistryObject<Item> shovel(String set, Tier tier) {
        return ITEMS.register(set + "_shovel", () -> new ShovelItem(tier, 1.5F, -3.0F, new Item.Properties().m_41486_()));
    }

    /**
     * Hoes subtract 4 from the damage, and with a speed change of 0.0F they keep the base speed of
     * 4.
     */
    private static RegistryObject<Item> hoe(String set, Tier tier) {
        return ITEMS.register(set + "_hoe", () -> new HoeItem(tier, -4, 0.0F, new Item.Properties().m_41486_()));
    }

    /**
     * All armor pieces share these properties; only material and type vary.
     */
    private static RegistryObject<Item> armor(String id, ArmorMaterial material, ArmorItem.Type type) {
        return ITEMS.register(id, () -> new ArmorItem(material, type, new Item.Properties().m_41486_()));
    }

    /**
     * Plain {@link ArmorMaterial} backed by record components: durability multiplier, defense per
     * piece (boots, leggings, chestplate, helmet), enchantability, toughness, knockback resistance.
     */
    private record SimpleArmorMaterial(String name, int durabilityMultiplier, int[] defense, int enchantmentValue,
                                       float toughness, float knockbackResistance,
                                       Supplier<Ingredient> repair) implements ArmorMaterial {
        /**
         * Indexed by slot(): boots 13, leggings 15, chestplate 16, helmet 11. A spacetime
         * chestplate therefore gets 16 × 66 = 1056.
         */
        private static final int[] BASE_DURABILITY = {13, 15, 16, 11};

        @Override
        public int m_266425_(ArmorItem.Type type) { // getDurabilityForType
            return BASE_DURABILITY[slot(type)] * durabilityMultiplier;
        }

        @Override
        public int m_7366_(ArmorItem.Type type) { // getDefenseForType
            // This uses the same index as BASE_DURABILITY, so each defense array must hold four
            // entries in boots-to-helmet order; a shorter array throws on lookup.
            return defense[slot(type)];
        }

        /**
         * This maps each armor type to the array index shared by durability and defense.
         */
        private static int slot(ArmorItem.Type type) {
            return switch (type) {
                case BOOTS -> 0;
                case LEGGINGS -> 1;
                case CHESTPLATE -> 2;
                case HELMET -> 3;
            };
        }

        @Override
        public int m_6646_() { // getEnchantmentValue
            return enchantmentValue;
        }

        @Override
        public SoundEvent m_7344_() { // getEquipSound
            // Every material here returns the same equip sound.
            return SoundEvents.f_11679_;
        }

        @Override
        public Ingredient m_6230_() { // getRepairIngredient
            // The supplier is read on every call, so the repair item is looked up only when it is
            // needed, after items exist.
            return repair.get();
        }

        /**
         * The name includes the "eternity:" namespace, so the armor texture is looked up in this
         * mod's assets rather than the vanilla ones.
         */
        @Override
        public String m_6082_() { // getName
            return name;
        }

        @Override
        public float m_6651_() { // getToughness
            return toughness;
        }

        /**
         * Each worn piece adds this value, so a full unfulfilled set adds 4 × 0.3 = 1.2.
         */
        @Override
        public float m_6649_() { // getKnockbackResistance
            return knockbackResistance;
        }
    }
}
