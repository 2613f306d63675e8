/*
 * Registers one creative-mode tab under the eternity namespace and fills it with the mod's items,
 * potions, scrolls and enchanted books. The tab is built lazily through the deferred register, so
 * the contents lambda only runs when the game builds the tab's items. Every ModItems,
 * ModEnchantments and GeneratedMod lookup therefore happens at that point, not at class load.
 * Enchanted books all pass through one helper, which also records each enchantment in a shared
 * concurrent set that other code reads through listedEnchantments. register must receive the mod
 * event bus before the tab or contentCount can be used.
 */
package com.brisarel;

import cn.ixvemex.generated.staticcarcass.GeneratedMod;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 创造模式物品栏：集中列出本模组物品与附魔书，图标为永恒物质。
 */
public final class ModCreativeTabs {

    /**
     * Holds the tab registration until register hands it the mod bus; entries are created under
     * the eternity namespace.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "eternity");

    // ── 物品分组 ──────────────
    private static final RegistryObject<Item>[] COSMIC_GEAR = new RegistryObject[]{
            ModItems.COSMIC_STEEL_SWORD, ModItems.COSMIC_STEEL_PICKAXE, ModItems.COSMIC_STEEL_AXE,
            ModItems.COSMIC_STEEL_SHOVEL, ModItems.COSMIC_STEEL_HOE, ModItems.COSMIC_STEEL_HELMET,
            ModItems.COSMIC_STEEL_CHESTPLATE, ModItems.COSMIC_STEEL_LEGGINGS, ModItems.COSMIC_STEEL_BOOTS};
    /**
     * Each steel array lists its set in sword, pickaxe, axe, shovel, hoe, helmet, chestplate,
     * leggings, boots order, and the tab adds the pieces in exactly that order.
     */
    private static final RegistryObject<Item>[] VOID_GEAR = new RegistryObject[]{
            ModItems.VOID_STEEL_SWORD, ModItems.VOID_STEEL_PICKAXE, ModItems.VOID_STEEL_AXE,
            ModItems.VOID_STEEL_SHOVEL, ModItems.VOID_STEEL_HOE, ModItems.VOID_STEEL_HELMET,
            ModItems.VOID_STEEL_CHESTPLATE, ModItems.VOID_STEEL_LEGGINGS, ModItems.VOID_STEEL_BOOTS};
    /**
     * The lengths of these arrays feed CONTENT_COUNT_BASE. That field is initialized later in
     * textual order, so these arrays must stay declared above it.
     */
    private static final RegistryObject<Item>[] SPACETIME_GEAR = new RegistryObject[]{
            ModItems.SPACETIME_STEEL_SWORD, ModItems.SPACETIME_STEEL_PICKAXE, ModItems.SPACETIME_STEEL_AXE,
            ModItems.SPACETIME_STEEL_SHOVEL, ModItems.SPACETIME_STEEL_HOE, ModItems.SPACETIME_STEEL_HELMET,
            ModItems.SPACETIME_STEEL_CHESTPLATE, ModItems.SPACETIME_STEEL_LEGGINGS, ModItems.SPACETIME_STEEL_BOOTS};
    /**
     * Five pieces, starting with AFTERGLOW; the tab adds them after the three steel sets, and this
     * length of 5 also feeds CONTENT_COUNT_BASE.
     */
    private static final RegistryObject<Item>[] UNFULFILLED_GEAR = new RegistryObject[]{
            ModItems.AFTERGLOW, ModItems.UNFULFILLED_HELMET, ModItems.UNFULFILLED_CHESTPLATE,
            ModItems.UNFULFILLED_LEGGINGS, ModItems.UNFULFILLED_BOOTS};

    /**
     * The supplier runs when the deferred register fires. It builds a tab titled by the
     * itemGroup.eternity translation key, uses the icon method as the icon supplier, and has the
     * contents lambda add entries in call order, which is the order players see.
     */
    public static final RegistryObject<CreativeModeTab> ETERNITY = TABS.register("eternity",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.eternity"))
                    .m_257737_(ModCreativeTabs::icon)
                    .m_257501_((params, output) -> {
                        // The params argument is unused; these first four items come straight from
                        // their registry objects.
                        output.m_246326_(ModItems.COMPRESSED_DRAGON_EGG.get());
                        output.m_246326_(ModItems.COMPRESSED_NETHER_STAR.get());
                        output.m_246326_(ModItems.ETERNITY_MATTER.get());
                        output.m_246326_(ModItems.GIANT_SCORPION_SPAWN_EGG.get());
                        // 按注册名加入的物品
                        acceptItem(output, "eternity:eclipse_sigil");
                        // From here through scar_inscription_table, most entries are resolved by
                        // full registry name through acceptItem, with a few field-based items kept
                        // at fixed positions in between.
                        acceptItem(output, "eternity:teripoka");
                        acceptItem(output, "eternity:outer_feather");
                        acceptItem(output, "eternity:astral_sigil");
                        acceptItem(output, "eternity:rift_blade");
                        acceptItem(output, "eternity:star_blade");
                        acceptItem(output, "eternity:nebula_boss_spawn_egg");
                        acceptItem(output, "eternity:collapsed_star_core");
                        acceptItem(output, "eternity:tapered_spear");
                        acceptItem(output, "eternity:tapered_spear_creative");
                        acceptItem(output, "eternity:abyssal_star_heart");
                        acceptItem(output, "eternity:tidal_rib_fragment");
                        acceptItem(output, "eternity:broken_halo_fragment");
                        acceptItem(output, "eternity:edict_sigil");
                        acceptItem(output, "eternity:primordial_ember");
                        acceptItem(output, "eternity:colossus_scute");
                        acceptItem(output, "eternity:lawless_stone");
                        acceptItem(output, "eternity:starlit_stone");
                        acceptItem(output, "eternity:abyssal_siltstone");
                        acceptItem(output, "eternity:tideworn_bricks");
                        acceptItem(output, "eternity:drowned_starlight");
                        acceptItem(output, "eternity:fractured_lawstone");
                        acceptItem(output, "eternity:severed_ring_bricks");
                        acceptItem(output, "eternity:echo_crystal");
                        acceptItem(output, "eternity:stardust_crust");
                        acceptItem(output, "eternity:cinderstone_bricks");
                        acceptItem(output, "eternity:smoldering_stardust");
                        acceptItem(output, "eternity:outer_law_core");
                        // COOLED_LAW_CORE sits between two name-based entries, so moving it
                        // changes the displayed order.
                        output.m_246326_(ModItems.COOLED_LAW_CORE.get());
                        acceptItem(output, "eternity:law_precipitate");
                        acceptItem(output, "eternity:scar_inscription_table");
                        output.m_246326_(ModItems.SEA_OF_LAWS.get());
                        // LAW_VERDICT may be null, so this entry only appears when the field was
                        // set.
                        if (ModItems.LAW_VERDICT != null) {
                            output.m_246326_(ModItems.LAW_VERDICT.get());
                        }
                        output.m_246326_(ModItems.CONVERGENCE_ALTAR_ITEM.get());
                        output.m_246326_(ModItems.TERMINAL_SINGULARITY.get());
                        output.m_246326_(ModItems.IMMORTAL_SPRING.get());
                        output.m_246326_(ModItems.CHRONO_SAND.get());
                        output.m_246326_(ModItems.SCAR_CRYSTAL.get());
                        // SCAR_RUNE gates the whole scarweave group. When it is null, the rune and
                        // all four armor pieces are left out, even though the armor fields are not
                        // checked themselves.
                        if (ModItems.SCAR_RUNE != null) {
                            output.m_246326_(ModItems.SCAR_RUNE.get());
                            output.m_246326_(ModItems.SCARWEAVE_HELMET.get());
                            output.m_246326_(ModItems.SCARWEAVE_CHESTPLATE.get());
                            output.m_246326_(ModItems.SCARWEAVE_LEGGINGS.get());
                            output.m_246326_(ModItems.SCARWEAVE_BOOTS.get());
                        }
                        output.m_246326_(ModItems.CHRONO_IRON.get());
                        output.m_246326_(ModItems.COSMIC_STEEL.get());
                        output.m_246326_(ModItems.VOID_STEEL.get());
                        output.m_246326_(ModItems.SPACETIME_STEEL.get());
                        output.m_246326_(ModItems.HEAT_DEATH.get());
                        output.m_246326_(ModItems.LAST_FLUCTUATION.get());
                        output.m_246326_(ModItems.UNIFORMITY.get());
                        output.m_246326_(ModItems.BIG_RIP.get());
                        output.m_246326_(ModItems.RIFTSTRING.get());
                        output.m_246326_(ModItems.REND_MARK.get());
                        output.m_246326_(ModItems.LONG_NIGHT.get());
                        output.m_246326_(ModItems.FIRST_LIGHT.get());
                        output.m_246326_(ModItems.IMPERISHABLE_CORE.get());
                        output.m_246326_(ModItems.SPACETIME_ANCHOR.get());
                        output.m_246326_(ModItems.BULWARK.get());
                        output.m_246326_(ModItems.LUMEN_RING.get());
                        // Same null guard as LAW_VERDICT; the entry is skipped when the field is
                        // null.
                        if (ModItems.LAW_MANA_CORE != null) {
                            output.m_246326_(ModItems.LAW_MANA_CORE.get());
                        }
                        output.m_246326_(ModItems.SWIFT_BRACER.get());
                        output.m_246326_(ModItems.GATHERING_BELT.get());
                        // Same null guard again; ETERNAL_GUN_SOUL is only listed when the field is
                        // set.
                        if (ModItems.ETERNAL_GUN_SOUL != null) {
                            output.m_246326_(ModItems.ETERNAL_GUN_SOUL.get());
                        }
                        output.m_246326_(ModItems.CALM_WIND_PEARL.get());
                        output.m_246326_(ModItems.CURSE_RING.get());
                        output.m_246326_(ModItems.GUIXU.get());
                        // 药水
                        for (ItemStack potionStack : ModPotions.creativeStacks()) {
                            // Potions arrive as ready-made ItemStacks, so the stack overload is
                            // used, keeping whatever data ModPotions put on each stack.
                            output.m_246342_(potionStack);
                        }
                        // The cosmic steel template comes before the spellbook block, while the
                        // void and spacetime templates follow it.
                        output.m_246326_(ModItems.COSMIC_STEEL_UPGRADE_TEMPLATE.get());
                        // 法术书（仅在已注册时出现），卷轴跟在书后
                        if (ModItems.SPELLBOOK != null) {
                            // Scrolls are only listed when the spellbook field exists, and they
                            // come directly after the book.
                            output.m_246326_(ModItems.SPELLBOOK.get());
                            for (ItemStack scrollStack : SpellbookCompat.scrollStacks()) {
                                output.m_246342_(scrollStack);
                            }
                        }
                        output.m_246326_(ModItems.VOID_STEEL_UPGRADE_TEMPLATE.get());
                        output.m_246326_(ModItems.SPACETIME_STEEL_UPGRADE_TEMPLATE.get());
                        output.m_246326_(ModItems.SCARRED_EDGE.get());
                        // Two entries here come from GeneratedMod rather than ModItems,
                        // interleaved with ModItems entries.
                        output.m_246326_(GeneratedMod.GRAVITATIONAL_LENS.get());
                        output.m_246326_(ModItems.UNNAMED_RELIC.get());
                        output.m_246326_(GeneratedMod.STILL_FRAGMENT.get());
                        // 附魔书
                        output.m_246342_(EternityBookRecipe.makeEternityBook());
                        // The eternity and immortality books are built by their recipe classes,
                        // not by enchantedBook, so these two calls add nothing to LISTED.
                        output.m_246342_(ImmortalityBookRecipe.makeImmortalityBook());
                        // Levels 1 to 5 give five void power books, and the two loops below add
                        // five pojun and five star shatter books the same way.
                        for (int level = 1; level <= 5; level++) {
                            output.m_246342_(voidPowerBook(level));
                        }
                        for (int level = 1; level <= 5; level++) {
                            output.m_246342_(pojunBook(level));
                        }
                        for (int level = 1; level <= 5; level++) {
                            output.m_246342_(starShatterBook(level));
                        }
                        // Single books at level 1; every enchantedBook call records its
                        // enchantment in LISTED as a side effect.
                        output.m_246342_(enchantedBook(ModEnchantments.TIDAL_SURGE.get(), 1));
                        output.m_246342_(enchantedBook(ModEnchantments.ENDLESS_QUIVER.get(), 1));
                        output.m_246342_(enchantedBook(ModEnchantments.SOULBANE.get(), 1));
                        output.m_246342_(enchantedBook(ModEnchantments.ETERNITY.get(), 1));
                        // Rift pierce, rift charge, rapid blade and hunt blade get levels 1 to 3,
                        // and rift scar gets 1 to 5, so these five loops add 3 + 3 + 5 + 3 + 3 =
                        // 17 books.
                        for (int lv = 1; lv <= 3; lv++) {
                            output.m_246342_(enchantedBook(ModEnchantments.RIFT_PIERCE.get(), lv));
                        }
                        for (int lv = 1; lv <= 3; lv++) {
                            output.m_246342_(enchantedBook(ModEnchantments.RIFT_CHARGE.get(), lv));
                        }
                        for (int lv = 1; lv <= 5; lv++) {
                            output.m_246342_(enchantedBook(ModEnchantments.RIFT_SCAR.get(), lv));
                        }
                        for (int lv = 1; lv <= 3; lv++) {
                            output.m_246342_(enchantedBook(ModEnchantments.RAPID_BLADE.get(), lv));
                        }
                        for (int lv = 1; lv <= 3; lv++) {
                            output.m_246342_(enchantedBook(ModEnchantments.HUNT_BLADE.get(), lv));
                        }
                        output.m_246342_(enchantedBook(ModEnchantments.IMMORTALITY.get(), 1));
                        // 诅咒附魔书
                        for (int level = 1; level <= 3; level++) {
                            // curseBook only forwards to enchantedBook, so curses are recorded in
                            // LISTED like any other enchantment. This section adds 3 + 3 + 3 + 1 +
                            // 1 + 3 + 3 + 3 = 20 books.
                            output.m_246342_(curseBook(ModEnchantments.SCARRING.get(), level));
                        }
                        for (int level = 1; level <= 3; level++) {
                            output.m_246342_(curseBook(ModEnchantments.ECHO.get(), level));
                        }
                        for (int level = 1; level <= 3; level++) {
                            output.m_246342_(curseBook(ModEnchantments.VOID_EROSION.get(), level));
                        }
                        // Rotting bone and timebound get only a level 1 book, unlike the
                        // three-level curses around them.
                        output.m_246342_(curseBook(ModEnchantments.ROTTING_BONE.get(), 1));
                        output.m_246342_(curseBook(ModEnchantments.TIMEBOUND.get(), 1));
                        for (int level = 1; level <= 3; level++) {
                            output.m_246342_(curseBook(ModEnchantments.SELF_SHATTER.get(), level));
                        }
                        for (int level = 1; level <= 3; level++) {
                            output.m_246342_(curseBook(ModEnchantments.BEARING.get(), level));
                        }
                        for (int level = 1; level <= 3; level++) {
                            output.m_246342_(curseBook(ModEnchantments.HOLLOW.get(), level));
                        }
                        // 三套钢装备
                        for (RegistryObject<Item>[] gearSet : new RegistryObject[][]{COSMIC_GEAR, VOID_GEAR, SPACETIME_GEAR}) {
                            // The outer loop walks the cosmic, void and spacetime arrays in that
                            // order, adding 9 + 9 + 9 = 27 items.
                            for (RegistryObject<Item> gear : gearSet) {
                                output.m_246326_(gear.get());
                            }
                        }
                        // 未完成套装，随后是三件附加物品
                        for (RegistryObject<Item> piece : UNFULFILLED_GEAR) {
                            // The unfulfilled set goes in after the steel sets, and three
                            // standalone items close the tab.
                            output.m_246326_(piece.get());
                        }
                        output.m_246326_(ModItems.SIX_WINGED_ECHO.get());
                        output.m_246326_(ModItems.ETERNAL_FINALE.get());
                        output.m_246326_(ModItems.STAR_ECLIPSE_CROWN.get());
                    })
                    .m_257652_());

    /**
     * Static holder only; no instances are made.
     */
    private ModCreativeTabs() {
    }

    public static final int CURSE_BOOK_COUNT = 14;
    /**
     * Evaluated once at class load and reads only array lengths, so no registry object is
     * resolved. With 5 unfulfilled pieces and 9 per steel set, the sum is 51 + 5 + 2 + 2 + 5 + 5 +
     * 5 + 3 + 3 + 14 + 27 = 122.
     */
    public static final int CONTENT_COUNT_BASE = 51
            + UNFULFILLED_GEAR.length + 2
            + 2 + 5 + 5 + 5 + 3 + 3 + CURSE_BOOK_COUNT
            + COSMIC_GEAR.length + VOID_GEAR.length + SPACETIME_GEAR.length;

    public static int contentCount() {
        // Resolves the tab through its registry object, so it only works after registration. It
        // returns the number of stacks in the tab's display item collection.
        return ETERNITY.get().m_260957_().size();
    }

    public static ItemStack icon() {
        // Serves as the tab's icon supplier; each call returns a new single-item stack of eternity
        // matter.
        return new ItemStack(ModItems.ETERNITY_MATTER.get());
    }

    /**
     * The level is passed through unchecked; the tab calls this and the two helpers below with
     * levels 1 to 5.
     */
    public static ItemStack voidPowerBook(int level) {
        return enchantedBook(ModEnchantments.VOID_POWER.get(), level);
    }

    public static ItemStack pojunBook(int level) {
        return enchantedBook(ModEnchantments.POJUN.get(), level);
    }

    public static ItemStack starShatterBook(int level) {
        return enchantedBook(ModEnchantments.STAR_SHATTER.get(), level);
    }

    /**
     * Same as enchantedBook but public, taking the curse enchantment from the caller instead of a
     * fixed field.
     */
    public static ItemStack curseBook(Enchantment enchantment, int level) {
        return enchantedBook(enchantment, level);
    }

    /** 已生成过附魔书的附魔。 */
    private static final Set<Enchantment> LISTED = ConcurrentHashMap.newKeySet();

    /**
     * Returns the live set itself, not a copy. Readers see enchantments added by later book
     * builds, and any change made through the returned set alters the shared one. The set only
     * grows when a book is built, for example while the tab fills.
     */
    public static Set<Enchantment> listedEnchantments() {
        return LISTED;
    }

    private static ItemStack enchantedBook(Enchantment enchantment, int level) {
        // Builds a fresh enchanted book holding a single enchantment instance at the given level,
        // then records the enchantment. A null enchantment still goes into the instance but is not
        // added to LISTED. Repeat calls for one enchantment, such as levels 1 to 5, leave a single
        // set entry.
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantedBookItem.m_41153_(book, new EnchantmentInstance(enchantment, level));
        if (enchantment != null) {
            LISTED.add(enchantment);
        }
        return book;
    }

    public static void register(IEventBus modBus) {
        // Must be called with the mod event bus during setup; until then the tab's registry object
        // is empty and calling get() on it fails.
        TABS.register(modBus);
    }

    /** 按注册名加入物品；取不到时跳过。 */
    private static void acceptItem(CreativeModeTab.Output output, String registryName) {
        // Looks the name up in the built-in item registry and adds the result unless the lookup
        // returned null. A name with characters ResourceLocation rejects would throw here instead
        // of being skipped.
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(registryName));
        if (item != null) {
            output.m_246326_(item);
        }
    }
}
