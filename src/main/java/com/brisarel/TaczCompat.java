package com.brisarel;

import com.mojang.logging.LogUtils;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.EntityKillByGunEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Eternity features for TACZ guns, driven off TACZ's own events:
 * <ul>
 *   <li><b>破军 (PoJun)</b> — {@link EntityHurtByGunEvent.Pre}: scales the bullet's base
 *       damage by the held gun's 破军 multiplier.</li>
 *   <li><b>枪魂</b> — the worn soul's damage multiplier and headshot crit on every hit,
 *       plus shot and kill counting.</li>
 * </ul>
 */
public final class TaczCompat {

    /** TACZ's modid — a fixed external identifier, not Eternity's own. */
    public static final String TACZ_MODID = "tacz";

    /** Register TACZ's gun test and this class's event subscribers. */
    public static void register() {
        // Any item implementing TACZ's IGun counts as a gun.
        GunCompat.installGunItemTest(i -> i instanceof IGun);
        // Registering the class object subscribes only its static @SubscribeEvent methods, so the
        // handlers must stay static.
        MinecraftForge.EVENT_BUS.register(TaczCompat.class);
    }

    /**
     * Pre-hit: scale bullet damage by the held gun's 破军 level, then by the worn 枪魂's
     * multiplier and headshot crit.
     */
    @SubscribeEvent
    public static void onGunHurt(EntityHurtByGunEvent.Pre event) {
        EventListenerGuard.run("TaczCompat.onGunHurt", () -> onGunHurtInner(event));
    }

    private static void onGunHurtInner(EntityHurtByGunEvent.Pre event) {
        // Only a player attacker gets any scaling, so hits from non-player shooters keep their
        // base amount.
        if (!(event.getAttacker() instanceof Player shooter)) return;
        if (EternityConfig.get(EternityConfig.POJUN_ENABLED)) {
            int level = levelOf(shooter);
            if (level > 0) event.setBaseAmount(event.getBaseAmount() * PojunEnchantment.multiplierFor(level));
        }

        // 枪魂: the soul's damage multiplier, then the headshot crit applied to every hit.
        if (!EternityConfig.get(EternityConfig.GUN_SOUL_ENABLED) || !(shooter instanceof ServerPlayer sp)) return;
        ItemStack soul = GunSoulEvents.wornSoul(sp);
        if (soul.m_41619_()) return;
        double mult = GunSoulData.damageMultiplier(soul);
        // A multiplier of exactly 1.0 leaves the amount untouched. Any other value is computed in
        // double and narrowed back to float.
        if (mult != 1.0) {
            event.setBaseAmount((float) (event.getBaseAmount() * mult));
        }
        // The crit applies to every hit whether or not isHeadShot is true, with 2.0 as the
        // default. For example, 10 damage with a soul multiplier of 1.5 becomes 10 × 1.5 × 2 = 30.
        float crit = (float) EternityConfig.get(EternityConfig.GUN_SOUL_HEADSHOT_CRIT, 2.0);
        event.setBaseAmount(event.getBaseAmount() * crit);
        if (EternityLog.verbose()) {
            LogUtils.getLogger().info("[eternity] 枪魂：伤害 ×{}（每枪按爆头算，真爆头={}）",
                    String.format(Locale.ROOT, "%.2f", Float.valueOf(crit)), Boolean.valueOf(event.isHeadShot()));
        }
    }

    /** 枪魂: every shot fired by a soul wearer is counted. */
    @SubscribeEvent
    public static void onGunShoot(GunShootEvent event) {
        EventListenerGuard.run("TaczCompat.onGunShoot", () -> onGunShootInner(event));
    }

    private static void onGunShootInner(GunShootEvent event) {
        // Client-side shots are ignored, so soul data is only changed by server-side events.
        if (event.getLogicalSide() != LogicalSide.SERVER) return;
        if (!EternityConfig.get(EternityConfig.GUN_SOUL_ENABLED)) return;
        if (!(event.getShooter() instanceof ServerPlayer sp)) return;
        ItemStack soul = GunSoulEvents.wornSoul(sp);
        if (!soul.m_41619_()) GunSoulData.addShot(soul);
    }

    /** 枪魂: a gun dropping its target is a kill — charge the soul. */
    @SubscribeEvent
    public static void onGunKill(EntityKillByGunEvent event) {
        EventListenerGuard.run("TaczCompat.onGunKill", () -> onGunKillInner(event));
    }

    private static void onGunKillInner(EntityKillByGunEvent event) {
        if (event.getLogicalSide() != LogicalSide.SERVER) return;
        if (!EternityConfig.get(EternityConfig.GUN_SOUL_ENABLED)) return;
        if (!(event.getAttacker() instanceof ServerPlayer sp)) return;
        ItemStack soul = GunSoulEvents.wornSoul(sp);
        if (soul.m_41619_()) return;
        GunSoulData.addKill(soul);
        GunSoulData.addKill(soul); // a gun kill counts double
    }

    /** 破军 level on a player's held guns: the maximum across both hands (0 if neither). */
    public static int levelOf(Player player) {
        // Starting at 0 means a player holding no gun gets level 0, which onGunHurtInner treats as
        // no 破军 scaling.
        int max = 0;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (GunCompat.isGun(stack)) {
                max = Math.max(max, EternityHelper.pojunLevel(stack));
            }
        }
        return max;
    }

    private TaczCompat() {}

    /**
     * In-game check of TACZ gun support: the TACZ gun test is installed, 破军 is enchantable
     * on a real TACZ gun, the damage math is correct, and the anvil applies it to a gun.
     */
    public static void selfTest(MinecraftServer server) {
        // 1. Our gun test recognises a real TACZ IGun.
        EternitySelfTest.check("pojun: TACZ is loaded and the gun item test is installed",
                GunCompat.isGunModLoaded());
        // The first IGun found in registry iteration order is used for every later check.
        Item gunItem = null;
        for (var registry : ForgeRegistries.ITEMS.getEntries()) {
            if (registry.getValue() instanceof IGun) { gunItem = registry.getValue(); break; }
        }
        // Without any gun item the remaining checks cannot run, so this records one failure and
        // stops.
        if (gunItem == null) {
            EternitySelfTest.fail("pojun: no TACZ gun item found in the item registry");
            return;
        }
        Item finalGun = gunItem;
        EternitySelfTest.check("pojun: found a TACZ gun item = " + ForgeRegistries.ITEMS.getKey(finalGun),
                GunCompat.isGunItem(finalGun));

        Enchantment pojun = ModEnchantments.POJUN.get();
        EternitySelfTest.check("pojun: can enchant a TACZ gun", pojun.m_6081_(new ItemStack(finalGun)));
        EternitySelfTest.check("pojun: cannot enchant a diamond sword",
                !pojun.m_6081_(new ItemStack(Items.f_42388_)));

        // 2. The damage multiplier math against a real held TACZ gun, through the live
        //    EntityHurtByGunEvent.Pre bus.
        ServerLevel level = server.m_129783_();
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        ItemStack gun = new ItemStack(finalGun);
        // One stack is reused across levels. Level 0 runs first and resets it, then each later
        // level overwrites the enchantment level on the same stack.
        for (int lvl : new int[]{0, 1, 5}) {                           // no 破军 / I / V
            if (lvl > 0) EternityHelper.setEnchantmentLevel(gun, pojun, lvl);
            else gun.m_41751_(null);
            player.m_21008_(InteractionHand.MAIN_HAND, gun);
            ResourceLocation id = new ResourceLocation(TACZ_MODID, "selftest_gun");
            // The fake player stands in as the shooter and the target at once, with 10 as the base
            // amount.
            EntityHurtByGunEvent.Pre e = new EntityHurtByGunEvent.Pre(player, player, player, id, id,
                    10f, null, false, 1f, LogicalSide.SERVER);
            // Posting on the live bus runs onGunHurt and any other listeners, so the result
            // reflects the real handler chain.
            MinecraftForge.EVENT_BUS.post(e);
            // For example, level 5 expects 10 × multiplierFor(5). The 0.001 tolerance absorbs
            // float rounding.
            float expected = 10f * PojunEnchantment.multiplierFor(lvl);
            EternitySelfTest.check("pojun: level " + lvl + " gun hit 10.0 -> " + e.getBaseAmount()
                    + " (expected " + expected + ")", Math.abs(e.getBaseAmount() - expected) < 0.001f);
        }
        // The fake player from FakePlayerFactory.getMinecraft is shared per level, so the test gun
        // is taken back out of its hand.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        // 3. The vanilla anvil applies a 破军 book to a gun. No GUI is opened; the menu's
        //    logic is driven directly and the result slot read.
        try {
            AnvilMenu menu = new AnvilMenu(1, player.m_150109_());
            menu.m_38853_(0).m_5852_(new ItemStack(finalGun));
            ItemStack book = new ItemStack(Items.f_42690_);
            EnchantedBookItem.m_41153_(book, new EnchantmentInstance(pojun, 3));
            menu.m_38853_(1).m_5852_(book);
            // The result is read straight from slot 2 once both inputs are set, with no GUI
            // involved.
            ItemStack out = menu.m_38853_(2).m_7993_();
            EternitySelfTest.check("pojun: the vanilla anvil applies the book to a gun (result = "
                    + (out.m_41619_() ? "<empty>" : "level " + EternityHelper.pojunLevel(out)) + ")",
                    EternityHelper.pojunLevel(out) == 3);
        } catch (Throwable t) {
            // Any throwable from the menu becomes one failed check instead of aborting the
            // self-test.
            EternitySelfTest.fail("pojun: anvil test threw " + t);
        }
    }

}
