/*
 * Holds each optional Curios query as a replaceable static function, with a fallback that reports
 * the feature as absent. The fallbacks: predicates false, slot sizes and counts -1, visibility
 * false, locks true, finders an empty stack, lists empty, and text empty or "(none)". Each install
 * method overwrites a field, and the query methods and getters use whatever is stored at call
 * time. Queries made before installation therefore get the fallback, and a later install replaces
 * an earlier one. Only findCurioStack mixes sources, falling back to SeaOfLawsOwnership when the
 * injected finder finds nothing.
 */
package com.brisarel;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Curios（饰品）兼容桥。<b>本类自身不引用任何 Curios API</b>——就算 Curios
 * 没装，Curios 的类也从不被加载，不会崩。Curios 在场时由 Mod 把真正的饰品
 * 查询函数注册进来；不在场则查询返回"没戴"。
 */
public final class CurioCompat {

    /** 是否戴着锚饰品。可注入。 */
    private static Predicate<Player> anchorWearer = p -> false;

    /** 戴着的锚饰品栈查找器；未注入时返回空栈。 */
    private static Function<Player, ItemStack> ANCHOR_FINDER = p -> ItemStack.f_41583_;

    /** 玩家当前戴着的锚饰品栈。 */
    public static ItemStack wornAnchorStack(Player player) {
        // Returns whatever the installed finder yields, including null; unlike findWornGunSoul,
        // there is no null-to-empty mapping here.
        return ANCHOR_FINDER.apply(player);
    }

    /**
     * Replaces the finder for every later wornAnchorStack call.
     */
    public static void installAnchorFinder(Function<Player, ItemStack> f) { ANCHOR_FINDER = f; }

    /** Curios 在场加载时由 Mod 注册：给「用于扫 Curios 槽」的栈提供者。 */
    private static BiFunction<Player, Item, ItemStack> FINDER = (p, i) -> ItemStack.f_41583_;
    public static void installFinder(BiFunction<Player, Item, ItemStack> f) { FINDER = f; }
    /**
     * Hands out the current function itself, so a caller holding it keeps the old one after a
     * later installFinder.
     */
    public static BiFunction<Player, Item, ItemStack> finder() { return FINDER; }

    /**
     * 该物品当前的栈：优先 Curios 槽里的栈；否则背包里未封印的栈；
     * 都没有则返回 SeaOfLawsOwnership.ghost 的结果。
     */
    public static ItemStack findCurioStack(Player player, Item item) {
        // First tier is the injected Curios lookup; a null or empty result falls through instead
        // of being returned.
        ItemStack real = FINDER.apply(player, item);
        if (real != null && !real.m_41619_()) return real;
        // Second tier is a matching unsealed stack from the player's inventory, used only when it
        // is not empty.
        ItemStack unsealed = SeaOfLawsOwnership.unsealedInInventory(player, item);
        if (!unsealed.m_41619_()) return unsealed;
        // Last tier, reached only when both earlier lookups came back empty; its result is
        // returned as is.
        return SeaOfLawsOwnership.ghost(player, item);
    }

    /** Curios 其它注入：列出玩家所有饰品栈。 */
    private static Function<Player, List<ItemStack>> ALL_WORN = p -> List.of();
    public static void installAllWorn(Function<Player, List<ItemStack>> f) { ALL_WORN = f; }
    public static Function<Player, List<ItemStack>> allWorn() { return ALL_WORN; }

    /** 玩家当前戴着的所有饰品栈快照（Curios 不在则空）。 */
    public static List<ItemStack> wornCurioStacks(Player player) {
        // Returns the installed function's list directly; with the fallback that is the immutable
        // empty List.of().
        return ALL_WORN.apply(player);
    }

    /** 该物品在饰品槽里的枚数总和（不在场返回 0）。 */
    public static int countWorn(Player player, Item item) {
        int n = 0;
        for (ItemStack s : wornCurioStacks(player)) {
            // Each matching non-empty stack adds its count but never less than 1, so stacks with
            // counts 1 and 3 give 4; null entries and other items are skipped.
            if (s != null && !s.m_41619_() && s.m_150930_(item)) n += Math.max(1, s.m_41613_());
        }
        return n;
    }

    // ===== 戴着锚饰品 =====
    public static void installAnchorTest(Predicate<Player> t) { anchorWearer = t; }
    /** 暴露 wearer 测试器。 */
    public static Predicate<Player> anchorTest() { return anchorWearer; }
    /**
     * Each wear check here and below follows one pattern: the predicate starts as p -> false, its
     * install method replaces it, and its Test getter exposes the current predicate.
     */
    public static boolean isWearingAnchor(Player player) { return anchorWearer.test(player); }

    private static Predicate<Player> bulwarkWearer = p -> false;
    public static void installBulwarkTest(Predicate<Player> t) { bulwarkWearer = t; }
    public static Predicate<Player> bulwarkTest() { return bulwarkWearer; }
    public static boolean isWearingBulwark(Player player) { return bulwarkWearer.test(player); }

    // ===== 戒指 =====
    private static Predicate<Player> ringWearer = p -> false;
    public static void installRingTest(Predicate<Player> t) { ringWearer = t; }
    public static Predicate<Player> ringTest() { return ringWearer; }
    public static boolean isWearingRing(Player player) { return ringWearer.test(player); }

    // ===== 护腕 =====
    private static Predicate<Player> bracerWearer = p -> false;
    public static void installBracerTest(Predicate<Player> t) { bracerWearer = t; }
    public static Predicate<Player> bracerTest() { return bracerWearer; }
    public static boolean isWearingBracer(Player player) { return bracerWearer.test(player); }

    // ===== 腰带 =====
    private static Predicate<Player> beltWearer = p -> false;
    public static void installBeltTest(Predicate<Player> t) { beltWearer = t; }
    public static Predicate<Player> beltTest() { return beltWearer; }
    public static boolean isWearingBelt(Player player) { return beltWearer.test(player); }

    // ===== Calm Wind Pearl =====
    private static Predicate<Player> calmWindPearlWearer = p -> false;
    public static void installCalmWindPearlTest(Predicate<Player> t) { calmWindPearlWearer = t; }
    public static Predicate<Player> calmWindPearlTest() { return calmWindPearlWearer; }
    public static boolean isWearingCalmWindPearl(Player player) { return calmWindPearlWearer.test(player); }

    // ===== 专属饰品槽 id =====
    /** 锚饰品专属槽位 id */
    public static final String ANCHOR_SLOT = "eternity_anchor";

    /** 所有专属槽 id */
    public static final String[] DEDICATED_SLOTS = {
            "nine_tribulations", "guixu", "eternity_anchor", "eternity_gun_soul", "uniformity", "rend_mark", "six_winged_echo"
    };

    /**
     * Reports the anchor slot as unregistered until installAnchorSlotTest runs; DEDICATED_SLOTS
     * has seven ids, and ANCHOR_SLOT, GUN_SOUL_SLOT and UNIFORMITY_SLOT equal its third, fourth
     * and fifth.
     */
    private static BooleanSupplier anchorSlotRegistered = () -> false;

    /** Curios 在场加载时注册：测锚专属槽位 id 是否已注册到 Curios */
    public static void installAnchorSlotTest(BooleanSupplier t) { anchorSlotRegistered = t; }

    /** 锚专属槽位是否已注册到 Curios（Curios 不在则 false） */
    public static boolean isAnchorSlotRegistered() { return anchorSlotRegistered.getAsBoolean(); }

    // ===== 锚专属槽数量 =====
    private static IntSupplier anchorSlotSize = () -> -1;
    /**
     * Stays -1 until a size supplier is installed, which callers can tell apart from a real size
     * of 0.
     */
    public static void installAnchorSlotSize(IntSupplier s) { anchorSlotSize = s; }
    /** 锚专属槽当前配置的总数量；Curios 不在返 -1 */
    public static int anchorSlotSize() { return anchorSlotSize.getAsInt(); }

    // ===== 锚专属槽显隐/锁定 =====
    private static BooleanSupplier anchorSlotVisible = () -> false;
    /**
     * Locked defaults to true, so before installation the anchor slot reads as hidden and locked.
     */
    private static BooleanSupplier anchorSlotLocked = () -> true;
    /**
     * Both suppliers are replaced in one call, so the visible and locked answers always come from
     * the same installation.
     */
    public static void installAnchorSlotVisibility(BooleanSupplier visible, BooleanSupplier locked) {
        anchorSlotVisible = visible;
        anchorSlotLocked = locked;
    }
    /** 锚专属槽当前是否可见 */
    public static boolean isAnchorSlotVisible() { return anchorSlotVisible.getAsBoolean(); }
    /** 锚专属槽当前是否锁定 */
    public static boolean isAnchorSlotLocked() { return anchorSlotLocked.getAsBoolean(); }

    // ===== 波动专属槽 =====
    private static BooleanSupplier fluctuationSlotRegistered = () -> false;
    /**
     * Same defaults as the anchor slot: unregistered, size -1, hidden and locked.
     */
    private static IntSupplier fluctuationSlotSize = () -> -1;
    private static BooleanSupplier fluctuationSlotVisible = () -> false;
    private static BooleanSupplier fluctuationSlotLocked = () -> true;
    public static void installFluctuationSlotTest(BooleanSupplier t) { fluctuationSlotRegistered = t; }
    public static void installFluctuationSlotSize(IntSupplier s) { fluctuationSlotSize = s; }
    /** 波动专属槽显隐/锁定（默认不可见、锁定） */
    public static void installFluctuationSlotVisibility(BooleanSupplier visible, BooleanSupplier locked) {
        fluctuationSlotVisible = visible;
        fluctuationSlotLocked = locked;
    }
    public static boolean isFluctuationSlotRegistered() { return fluctuationSlotRegistered.getAsBoolean(); }
    /**
     * Returns -1 until installFluctuationSlotSize runs.
     */
    public static int fluctuationSlotSize() { return fluctuationSlotSize.getAsInt(); }
    /** 波动专属槽当前是否可见（默认不可见） */
    public static boolean isFluctuationSlotVisible() { return fluctuationSlotVisible.getAsBoolean(); }
    /** 波动专属槽当前是否锁定 */
    public static boolean isFluctuationSlotLocked() { return fluctuationSlotLocked.getAsBoolean(); }

    // ===== 波动栈合法性 =====
    private static BooleanSupplier fluctuationSlotValid = () -> false;
    /**
     * The defaults report the stack as invalid, outside the slot map and with no slot names.
     */
    private static BooleanSupplier fluctuationInSlotMap = () -> false;
    private static Supplier<String> fluctuationSlotNames = () -> "";
    /** 波动栈是否合法。 */
    public static boolean isFluctuationStackValid() { return fluctuationSlotValid.getAsBoolean(); }
    public static boolean isFluctuationInSlotMap() { return fluctuationInSlotMap.getAsBoolean(); }
    /** 实际落进的槽位名称。 */
    public static String fluctuationSlotNames() { return fluctuationSlotNames.get(); }
    /**
     * One call installs all three answers, so validity, map membership and the reported slot names
     * always come from the same caller.
     */
    public static void installFluctuationValidity(BooleanSupplier valid, BooleanSupplier inSlotMap, Supplier<String> names) {
        fluctuationSlotValid = valid;
        fluctuationInSlotMap = inSlotMap;
        fluctuationSlotNames = names;
    }

    // ===== 波动按 tag 落槽 =====
    private static Supplier<String> fluctuationTagSlots = () -> "";
    /** 注入按 tag 落槽的 slot id 列表提供者。 */
    public static void installFluctuationTagSlots(Supplier<String> s) { fluctuationTagSlots = s; }
    /**
     * Empty string until installFluctuationTagSlots runs; the string is returned exactly as the
     * supplier builds it.
     */
    public static String fluctuationTagSlots() { return fluctuationTagSlots.get(); }

    // ===== 枪魂专属槽 =====
    public static final String GUN_SOUL_SLOT = "eternity_gun_soul";

    /** uniformity 专属槽 id。 */
    public static final String UNIFORMITY_SLOT = "uniformity";
    /**
     * The gun soul slot has no lock supplier; its defaults are unregistered, size -1 and hidden.
     */
    private static BooleanSupplier gunSoulSlotRegistered = () -> false;
    private static IntSupplier gunSoulSlotSize = () -> -1;
    private static BooleanSupplier gunSoulSlotVisible = () -> false;
    /**
     * All three gun soul answers are replaced together.
     */
    public static void installGunSoulSlotTest(BooleanSupplier registered, IntSupplier size,
                                              BooleanSupplier visible) {
        gunSoulSlotRegistered = registered;
        gunSoulSlotSize = size;
        gunSoulSlotVisible = visible;
    }
    public static boolean isGunSoulSlotRegistered() { return gunSoulSlotRegistered.getAsBoolean(); }
    public static int gunSoulSlotSize() { return gunSoulSlotSize.getAsInt(); }
    public static boolean isGunSoulSlotVisible() { return gunSoulSlotVisible.getAsBoolean(); }

    // ===== 枪魂槽位寻找器 =====
    private static Function<Player, ItemStack> gunSoulFinder = p -> ItemStack.f_41583_;
    public static void installGunSoulFinder(Function<Player, ItemStack> f) { gunSoulFinder = f; }
    /** 专属槽中当前穿戴的枪魂栈；找不到时返回 {@link ItemStack#f_41583_}。 */
    public static ItemStack findWornGunSoul(Player player) {
        // A null from the installed finder becomes the empty stack, so callers only need an empty
        // check.
        ItemStack s = gunSoulFinder.apply(player);
        return s == null ? ItemStack.f_41583_ : s;
    }

    /**
     * These two fields are set together by installPlayerSlotProbe; until then every slot id probes
     * to -1 and no custom slot is reported.
     */
    private static Function<String, Integer> playerSlotProbe = id -> -1;
    private static BooleanSupplier playerHasAnySlot = () -> false;
    /**
     * Diagnostic text is "(none)" until a provider is installed; the entity argument is passed
     * straight to it.
     */
    private static Function<LivingEntity, String> curiosDiagnostic = e -> "(none)";

    /** 诊断用：注入 Curios 状态诊断文本的提供者。 */
    public static void installCuriosDiagnostic(Function<LivingEntity, String> f) {
        curiosDiagnostic = f;
    }
    public static String curiosDiagnostic(LivingEntity probe) {
        return curiosDiagnostic.apply(probe);
    }

    /** 查某槽 id 在玩家 Curios 中的槽位数（未注入时为 -1）。 */
    public static void installPlayerSlotProbe(Function<String, Integer> probe, BooleanSupplier hasAny) {
        playerSlotProbe = probe;
        playerHasAnySlot = hasAny;
    }
    /**
     * Unboxes the probe's Integer, so a probe returning null for an id makes this throw
     * NullPointerException instead of returning a count.
     */
    public static int playerSlotCount(String slotId) { return playerSlotProbe.apply(slotId).intValue(); }
    /** 玩家是否已有任一本模组自定义槽。 */
    public static boolean playerHasAnyCustomSlot() { return playerHasAnySlot.getAsBoolean(); }

    /**
     * Private constructor keeps other classes from creating instances; all state is static.
     */
    private CurioCompat() {}
}
