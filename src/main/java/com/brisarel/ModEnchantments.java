/*
 * Registers the mod's enchantments under the eternity namespace and defines the item categories
 * they may apply to. Each category is a Forge-created enchantment category whose predicate is
 * tested item by item. Several of these predicates reach into other modules' registry objects at
 * test time, guarding against fields that are null. The deferred register only runs the
 * enchantment constructors after register receives the mod bus. By then every static category here
 * is initialized, so field order does not limit which categories an enchantment can use.
 */
package com.brisarel;

import cn.ixvemex.generated.bossawakeningbd19.GeneratedMod;
import cn.ixvemex.generated.tidal.TidalModule;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEnchantments {

    /**
     * Deferred until register hands it the mod bus; every entry below is created lazily through
     * it.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "eternity");
    /**
     * Predicate returns true for every item.
     */
    public static final EnchantmentCategory ANY_ITEM =
            EnchantmentCategory.create("eternity_any", item -> true);
    /**
     * Constructor reference as supplier, so the enchantment is built at registration, not at class
     * load.
     */
    public static final RegistryObject<Enchantment> ETERNITY = ENCHANTMENTS.register("eternity",
            EternityEnchantment::new);
    // 诅咒附魔
    public static final RegistryObject<Enchantment> VOID_EROSION = ENCHANTMENTS.register("void_erosion",
            () -> new CurseEnchantment(3));
    /**
     * The curse entries share CurseEnchantment and differ only in the constructor argument. Void
     * erosion, self shatter, bearing and hollow pass 3, while rotting bone and timebound pass 1.
     */
    public static final RegistryObject<Enchantment> ROTTING_BONE = ENCHANTMENTS.register("rotting_bone",
            () -> new CurseEnchantment(1));
    public static final RegistryObject<Enchantment> TIMEBOUND = ENCHANTMENTS.register("timebound",
            () -> new CurseEnchantment(1));
    public static final RegistryObject<Enchantment> SELF_SHATTER = ENCHANTMENTS.register("self_shatter",
            () -> new CurseEnchantment(3));

    /**
     * Matches by instanceof, so subclasses of sword, axe, bow, crossbow and trident also qualify.
     */
    public static final EnchantmentCategory VOID_WEAPONS = EnchantmentCategory.create(
            "eternity_void_weapons",
            item -> item instanceof SwordItem
                    || item instanceof AxeItem
                    || item instanceof BowItem
                    || item instanceof CrossbowItem
                    || item instanceof TridentItem);
    // 枪械适用
    public static final EnchantmentCategory GUNS =
            EnchantmentCategory.create("eternity_guns", GunCompat::isGunItem);

    public static final RegistryObject<Enchantment> VOID_POWER = ENCHANTMENTS.register("void_power",
            VoidPowerEnchantment::new);

    // 适用：书、附魔书与枪械
    public static final EnchantmentCategory POJUN_APPLICABLE = EnchantmentCategory.create(
            "eternity_pojun",
            item -> item == Items.f_42517_ || item == Items.f_42690_ || GunCompat.isGunItem(item));

    // 适用：裂弦、书与附魔书
    public static final EnchantmentCategory RIFTBOW_APPLICABLE = EnchantmentCategory.create(
            "eternity_riftbow",
            item -> ModItems.RIFTSTRING != null
                    && (item == ModItems.RIFTSTRING.get()
                            || item == Items.f_42517_ || item == Items.f_42690_));
    // 适用：星刃、书与附魔书
    public static final EnchantmentCategory STAR_BLADE_APPLICABLE = EnchantmentCategory.create(
            "eternity_star_blade",
            item -> GeneratedMod.STAR_BLADE != null
                    && (item == GeneratedMod.STAR_BLADE.get()
                            || item == Items.f_42517_ || item == Items.f_42690_));
    // 适用：书、附魔书与潮汐龙翼弩
    public static final EnchantmentCategory TIDAL_CROSSBOW_APPLICABLE = EnchantmentCategory.create(
            "eternity_tidal_crossbow", item -> {
                // The crossbow field is read on every test, so the crossbow qualifies as soon as
                // the field is set. Books qualify even while it is null, whereas in the riftbow
                // and star blade categories above, a null field rejects the books too.
                RegistryObject<Item> c = TidalModule.TIDAL_DRAGONWING_CROSSBOW;
                return item == Items.f_42517_ || item == Items.f_42690_
                        || (c != null && c.get() == item);
            });
    public static final RegistryObject<Enchantment> TIDAL_SURGE = ENCHANTMENTS.register("tidal_surge",
            TidalSurgeEnchantment::new);
    public static final RegistryObject<Enchantment> ENDLESS_QUIVER = ENCHANTMENTS.register("endless_quiver",
            EndlessQuiverEnchantment::new);
    /**
     * The creative tab lists pojun books at levels 1 to 5.
     */
    public static final RegistryObject<Enchantment> POJUN = ENCHANTMENTS.register("pojun",
            PojunEnchantment::new);
    public static final RegistryObject<Enchantment> RIFT_PIERCE = ENCHANTMENTS.register("rift_pierce",
            RiftPierceEnchantment::new);
    public static final RegistryObject<Enchantment> RIFT_CHARGE = ENCHANTMENTS.register("rift_charge",
            RiftChargeEnchantment::new);
    public static final RegistryObject<Enchantment> RIFT_SCAR = ENCHANTMENTS.register("rift_scar",
            RiftScarEnchantment::new);
    public static final RegistryObject<Enchantment> IMMORTALITY = ENCHANTMENTS.register("immortality",
            ImmortalityEnchantment::new);
    public static final RegistryObject<Enchantment> STAR_SHATTER = ENCHANTMENTS.register("star_shatter",
            StarShatterEnchantment::new);
    public static final RegistryObject<Enchantment> SOULBANE = ENCHANTMENTS.register("soulbane",
            SoulbaneEnchantment::new);
    public static final RegistryObject<Enchantment> SCARRING = ENCHANTMENTS.register("scarring",
            ScarringEnchantment::new);
    /**
     * Bearing reuses the curse class with argument 3; the tab lists it at levels 1 to 3.
     */
    public static final RegistryObject<Enchantment> BEARING = ENCHANTMENTS.register("bearing",
            () -> new CurseEnchantment(3));
    public static final RegistryObject<Enchantment> ECHO = ENCHANTMENTS.register("echo",
            EchoEnchantment::new);
    public static final RegistryObject<Enchantment> RAPID_BLADE = ENCHANTMENTS.register("rapid_blade",
            RapidBladeEnchantment::new);
    public static final RegistryObject<Enchantment> HUNT_BLADE = ENCHANTMENTS.register("hunt_blade",
            HuntBladeEnchantment::new);
    /**
     * Hollow is registered last, and like bearing it uses the curse class with argument 3.
     */
    public static final RegistryObject<Enchantment> HOLLOW = ENCHANTMENTS.register("hollow",
            () -> new CurseEnchantment(3));

    public static void register(IEventBus modBus) {
        // Must be called once with the mod event bus; until then every RegistryObject in this
        // class is empty.
        ENCHANTMENTS.register(modBus);
    }

    private ModEnchantments() {
    }
}
