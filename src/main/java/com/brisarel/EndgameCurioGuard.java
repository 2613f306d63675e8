package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.RegistryObject;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * 终局饰品保护。
 *
 * 终局饰品佩戴到 Curios 后，只有当调用栈里找不到外部调用方时才允许被换下或移除；
 * 外部调用方指除本 mod、cn.ixvemex 以及游戏 / 加载器 / Curios / JDK 等中间层之外的第一个类。
 */
public final class EndgameCurioGuard {

    private EndgameCurioGuard() {}

    /** 已记录过的外部调用方，每个只打印一次日志。 */
    private static final Set<String> DENIED_LOGGED = ConcurrentHashMap.newKeySet();

    /* ================================================================ */
    /* 1) 判据                                                          */
    /* ================================================================ */

    /**
     * 在调用栈前 32 帧中查找外部调用方：找不到（或遍历失败）时允许，找到时拒绝。
     */
    public static boolean mayUnequip() {
        String culprit = null;
        try {
            // This class and the rest of com.brisarel are skipped along with the intermediaries,
            // so the first name left is the caller. Only 32 frames are inspected. A caller deeper
            // than that is not found, and the request is allowed.
            culprit = StackWalker.getInstance().walk(frames -> frames
                    .limit(32)
                    .map(StackWalker.StackFrame::getClassName)
                    .filter(n -> !n.startsWith("com.brisarel.")
                            && !n.startsWith("cn.ixvemex.")
                            && !intermediary(n))
                    .findFirst()
                    .orElse(null));
        } catch (Throwable t) {
            // 遍历失败时放行
            return true;
        }
        if (culprit == null) return true; // 没有外部调用方 → 放行
        // add is true only for a name not seen before, so each caller class is logged once. The
        // set only ever grows.
        if (DENIED_LOGGED.add(culprit)) {
            LogUtils.getLogger().info("终局饰品：判据看到外部调用方 {} ⇒ 拒绝它的摘除请求", culprit);
        }
        return false;
    }

    /* ================================================================ */
    /* 2) 识别                                                          */
    /* ================================================================ */

    /**
     * 是否为受保护的终局饰品：
     * - 物品类属于本 mod 或 cn.ixvemex 的，直接命中
     * - 其他物品需带有永恒附魔
     */
    public static boolean isProtected(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        // The test is on the item class's package prefix. Any item class from these packages is
        // protected whatever its enchantments.
        String cls = stack.m_41720_().getClass().getName();
        if (cls.startsWith("com.brisarel.") || cls.startsWith("cn.ixvemex.")) return true;
        // 否则看 NBT 上的附魔
        if (stack.m_41783_() == null) return false;
        return hasEternityEnchantment(stack);
    }

    /** 物品是否带有永恒附魔；注册项缺失或出错时返回 false。 */
    private static boolean hasEternityEnchantment(ItemStack stack) {
        try {
            RegistryObject<Enchantment> holder = ModEnchantments.ETERNITY;
            // If the enchantment is unregistered, nothing outside the two packages is protected.
            if (holder == null || !holder.isPresent()) return false;
            return stack.getEnchantmentLevel(holder.get()) > 0;
        } catch (Throwable t) {
            return false;
        }
    }

    /* ================================================================ */
    /* 3) 库存层守卫                                                   */
    /* ================================================================ */

    /** 首次进入库存层守卫时打印一次日志。 */
    private static final AtomicBoolean PINGED = new AtomicBoolean(false);

    /**
     * Curios 库存写入前的判断，返回 true 表示拦截：
     * <ol>
     *   <li>handler 不是 Curios 库存 → false</li>
     *   <li>目标槽位原有物品不是终局饰品 → false</li>
     *   <li>新物品同样是终局饰品 → false</li>
     *   <li>否则由 {@link #mayUnequip} 决定</li>
     * </ol>
     */
    public static boolean blockForeignWrite(Object curiosHandler, String identifier, int index, ItemStack incoming) {
        // compareAndSet lets exactly one call log. This walk filters only intermediary, not
        // com.brisarel, so other com.brisarel classes (except gate and agent) can show up as the
        // reported source.
        if (PINGED.compareAndSet(false, true)) {
            LogUtils.getLogger().info("库存层守卫已生效（Mixin 注入成功）：首次写入来自 {}",
                    (Object) StackWalker.getInstance().<String>walk(fs -> fs
                            .limit(12)
                            .map(StackWalker.StackFrame::getClassName)
                            .filter(n -> !intermediary(n))
                            .findFirst()
                            .orElse("?")));
        }
        try {
            // Every failure path below returns false. In doubt, the write goes through.
            if (!(curiosHandler instanceof ICuriosItemHandler handler)) return false;
            // An unknown slot identifier gives no handler, and the write is allowed.
            ICurioStacksHandler stacks = handler.getStacksHandler(identifier).orElse(null);
            if (stacks == null) return false;
            ItemStack before = stacks.getStacks().getStackInSlot(index);
            if (!isProtected(before)) return false;             // 目标不是终局 → 允许
            if (isProtected(incoming)) return false;            // 终局换终局 → 允许
            // Reached only when a protected item would be replaced by an unprotected one, an empty
            // stack included. Only then is the stack walked.
            return !mayUnequip();
        } catch (Throwable t) {
            // 出错时不拦截
            return false;
        }
    }

    /**
     * 普通 IItemHandler 槽位写入前的判断，规则同 {@link #blockForeignWrite}；槽位越界时不拦截。
     */
    public static boolean blockSlotWrite(Object handler, int slot, ItemStack incoming) {
        try {
            if (!(handler instanceof IItemHandler inv)) return false;
            // Negative or too-large slot indexes never block; the handler deals with them itself.
            if (slot < 0 || slot >= inv.getSlots()) return false;
            ItemStack before = inv.getStackInSlot(slot);
            if (!isProtected(before)) return false;
            if (isProtected(incoming)) return false;
            return !mayUnequip();
        } catch (Throwable t) {
            return false;
        }
    }

    /* ================================================================ */
    /* 4) 移除                                                          */
    /* ================================================================ */

    /**
     * 移除某个物品前的判断：终局饰品且存在外部调用方时返回 true（拦截）。
     */
    public static boolean blockRemoval(ItemStack removed) {
        // Checking the item first keeps the stack walk off the path for ordinary items.
        if (!isProtected(removed)) return false;
        return !mayUnequip();
    }

    /**
     * 收集玩家所有 Curios 槽位中的物品；取不到库存或出错时返回已收集的部分。
     */
    public static List<ItemStack> curioStacks(Player player) {
        List<ItemStack> out = new ArrayList<>();
        try {
            // A player without a Curios inventory gets an empty list.
            Object curiosHandler = CuriosApi.getCuriosInventory(player).resolve().orElse(null);
            if (!(curiosHandler instanceof ICuriosItemHandler handler)) return out;

            // Every slot is listed, empty ones too, in map order and then slot order.
            for (ICurioStacksHandler h : handler.getCurios().values()) {
                IDynamicStackHandler st = h.getStacks();
                for (int i = 0; i < st.getSlots(); i++) {
                    out.add(st.getStackInSlot(i));
                }
            }
        } catch (Throwable ignored) {}
        // After an exception, the slots already collected are still returned.
        return out;
    }

    /* ================================================================ */
    /* 工具                                                            */
    /* ================================================================ */

    /** 中间层的类（游戏、加载器、Curios、JDK 等），查找调用方时跳过。 */
    private static boolean intermediary(String cls) {
        // Package prefixes only. gate and agent are listed even though they sit under com.brisarel
        // because the log walk in blockForeignWrite uses this filter alone.
        return cls.startsWith("net.minecraft.")
                || cls.startsWith("net.minecraftforge.")
                || cls.startsWith("cpw.mods.")
                || cls.startsWith("top.theillusivec4.curios.")
                || cls.startsWith("java.")
                || cls.startsWith("jdk.")
                || cls.startsWith("sun.")
                || cls.startsWith("com.mojang.")
                || cls.startsWith("com.brisarel.gate.")
                || cls.startsWith("com.brisarel.agent.");
    }
}
