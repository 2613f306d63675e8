/*
 * Guards Curios slots and player inventory lists against writes that would remove a protected
 * item. It does this by registering an instance with EternityGate, whose deny, denyExtract and
 * denyReplace hooks return true to refuse a write and false to let it through. Discovery runs on
 * login and on every 100th server tick end. It resolves each player's curio stack handlers, finds
 * the class that declares setStackInSlot(int, ItemStack), and asks EternityGate to retransform
 * those classes until one succeeds, which sets done and stops polling. The hooks share the
 * volatile DISABLED flag, refreshed from EternityConfig, and the weak GUARDED_LISTS/LIST_BASE maps
 * that tie a list object to its owner's UUID and snapshot offset. Each hook catches Throwable and
 * falls back to allowing the write.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "eternity")
public final class EternityCurioTarget {

    /**
     * declarerOf matches this name together with TARGET_PARAMS exactly through getDeclaredMethod,
     * so an overload with other parameter types is not found.
     */
    private static final String TARGET = "setStackInSlot";
    private static final Class<?>[] TARGET_PARAMS = {int.class, ItemStack.class};

    /**
     * ASKED counts every deny call. DENIED counts refusals from both deny and denyReplace.
     */
    private static final AtomicLong ASKED   = new AtomicLong();
    private static final AtomicLong DENIED  = new AtomicLong();
    /**
     * CALLERS and DENY_CALLERS only grow; adding a name the first time is what lets a new caller
     * be logged once after the per-method log quota is used up.
     */
    private static final Set<String> CALLERS = ConcurrentHashMap.newKeySet();
    private static final Set<String> DENY_CALLERS = ConcurrentHashMap.newKeySet();

    private static final AtomicLong CLEAR_BLOCKED = new AtomicLong();
    private static final AtomicLong SWEEP_MISS = new AtomicLong();

    /**
     * Names of every class ever handed to retransform; its size is the third value reported by
     * stats.
     */
    private static final Set<String> DISCOVERED = ConcurrentHashMap.newKeySet();
    /**
     * True when CURIO_WRITE_GUARD is false. It is volatile because refreshToggle writes it on the
     * server thread while the hooks may read it on whatever thread performs the write.
     */
    private static volatile boolean DISABLED;

    private EternityCurioTarget() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) attempt(sp);
    }

    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // Only the END phase counts; the try below keeps any failure from propagating into the
        // server tick.
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        try {
            // Polls only when m_129921_() is a multiple of 100, and stops for good once done is
            // set.
            if (event.getServer().m_129921_() % 100 != 0) return;
            if (done) return;
            for (ServerPlayer sp : event.getServer().m_6846_().m_11314_()) {
                attempt(sp);
                // One successful retransform ends the loop, so the remaining players are skipped.
                if (done) return;
            }
        } catch (Throwable ignored) {}
    }

    @SubscribeEvent
    public static void onServerStarted(net.minecraftforge.event.server.ServerStartedEvent event) {
        try {
            refreshToggle();
        } catch (Throwable t) {
            log("启动期初始化失败 ⇒ " + t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }

    private static void attempt(ServerPlayer sp) {
        try {
            // Refreshing here makes a config change take effect at the next login or poll.
            refreshToggle();
            discover(sp);
        } catch (Throwable t) {
            log("发现饰品栏 handler 时出错 ⇒ " + t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }

    public static void refreshToggle() {
        try {
            // If the config value cannot be read, the guard stays enabled rather than switching
            // off.
            DISABLED = !EternityConfig.CURIO_WRITE_GUARD.get();
        } catch (Throwable ignored) {
            DISABLED = false;
        }
    }

    /**
     * Set only when retransform reports at least one rewritten class. guardInstalled records
     * whether EternityGate accepted the hook object.
     */
    private static volatile boolean done;
    private static volatile boolean guardInstalled;
    static {
        try {
            if (com.brisarel.EternityGate.install(new EternityCurioTarget())) {
                guardInstalled = true;
                log("写入守卫已注册到桥（拦截已启用，开关 = curio_write_guard）");
            } else {
                log("写入守卫：桥还没到 ⇒ 先放行（轮询里会补挂）");
            }
        } catch (Throwable t) {
            log("注册到桥失败 ⇒ " + t.getClass().getSimpleName());
        }
    }

    private static void discover(ServerPlayer sp) throws Exception {
        top.theillusivec4.curios.api.type.capability.ICuriosItemHandler inv =
                top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(sp).resolve().orElse(null);
        if (inv == null) {
            log("拿不到饰品栏 capability（玩家=" + sp.m_7755_().getString() + "）");
            return;
        }

        // LinkedHashSet keeps discovery order and collapses handler classes that are shared by
        // several slot types into one entry.
        java.util.Set<Class<?>> targets = new java.util.LinkedHashSet<>();
        StringBuilder shapes = new StringBuilder();
        for (top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler h : inv.getCurios().values()) {
            try {
                Object stacks = h.getStacks();
                Class<?> runtime = stacks.getClass();
                // The check comes before the append, so the logged list can run a little past 300
                // characters.
                if (shapes.length() < 300) shapes.append(runtime.getName()).append(' ');
                Class<?> declarer = declarerOf(runtime);
                // Both the declaring class and the runtime class are queued. For example, a
                // runtime class Sub extending Base, where only Base declares setStackInSlot,
                // yields {Base, Sub}.
                if (declarer != null) targets.add(declarer);
                if (!declarer.equals(runtime)) targets.add(runtime);
            } catch (Throwable ignored) {}
        }
        log("发现的 handler 运行时类：" + shapes.toString().trim());
        // With nothing found, nothing is recorded and done stays false, so polling continues.
        if (targets.isEmpty()) {
            log("没有找到声明 setStackInSlot 的类 ⇒ 不登记（写入守卫不会生效）");
            return;
        }
        for (Class<?> t : targets) DISCOVERED.add(t.getName());
        log("待改写(命中声明者 + 运行时类)：" + DISCOVERED);

        if (!guardInstalled) {
            try {
                if (com.brisarel.EternityGate.install(new EternityCurioTarget())) {
                    guardInstalled = true;
                    log("写入守卫：判定已补挂到桥 ✓（这次桥到了）");
                }
            } catch (Throwable ignored) {}
        }

        // Without the agent, the method returns before retransform; done stays false and discovery
        // repeats every 100 ticks.
        if (!com.brisarel.EternityGate.agentAvailable()) {
            log("agent 没就位 ⇒ 只能观察、不能改写");
            return;
        }
        int rewritten = com.brisarel.EternityGate.retransform(targets.toArray(new Class<?>[0]));
        log("已请求改写 " + targets.size() + " 个类 ⇒ 成功 " + rewritten + " 个");
        // Any positive count ends all further polling, even if fewer classes were rewritten than
        // requested.
        if (rewritten > 0) {
            done = true;
        }
    }

    private static Class<?> declarerOf(Class<?> runtime) {
        // Walks from the runtime class up the superclass chain, stopping before Object. The first
        // class that declares the exact signature wins; null means none was found or reflection
        // failed.
        for (Class<?> c = runtime; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(TARGET, TARGET_PARAMS);
                return c;
            } catch (NoSuchMethodException ignored) {
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    public boolean deny(Object handler, int slot, Object stack) {
        try {
            ASKED.incrementAndGet();
            // Non-ItemStack payloads and any exception further down all end in returning false,
            // that is, allowing the write.
            if (!(stack instanceof ItemStack incoming)) return false;     // 不是 ItemStack ⇒ 放行

            ItemStack current = currentOf(handler, slot);
            // A write counts as touched when either side is protected. shouldDeny, however,
            // refuses only when the current stack is protected, so putting a protected item into
            // an ordinary slot is observed but allowed.
            boolean touched = (current != null && EndgameCurioGuard.isProtected(current)) || EndgameCurioGuard.isProtected(incoming);
            if (!touched) {
                return false;                                             // 与我们无关 ⇒ 原样放行
            }

            // A write is a no-op when m_150942_ matches the two stacks and their m_41613_ values
            // agree; such writes are let through before the caller check runs.
            if (current != null && ItemStack.m_150942_(current, incoming) && current.m_41613_() == incoming.m_41613_()) {
                return false;                                             // 没变化 ⇒ 放行
            }

            boolean playerAction;
            try {
                playerAction = EndgameCurioGuard.mayUnequip();
            } catch (Throwable ignored) {
                // If the call-stack check itself fails, the write is treated as a player action,
                // which makes shouldDeny allow it.
                playerAction = true;
            }
            boolean deny = shouldDeny(current, incoming, playerAction);
            if (deny) {
                DENIED.incrementAndGet();
                log("拒写：槽=" + slot
                        + " 原本=" + describe(current)
                        + " 写入=" + (incoming.m_41619_() ? "空" : describe(incoming))
                        + " 容器=" + (handler == null ? "?" : handler.getClass().getSimpleName())
                        + " 调用方=" + caller());
                return true;
            }

            // n is read after the increment, so it can include calls made on other threads.
            long n = ASKED.get();
            // The first 12 calls always log. After that, each caller class logs only the first
            // time it is seen.
            if (n <= 12 || CALLERS.add(caller())) {
                log("放行(观察)：槽=" + slot + " 写入=" + describe(incoming)
                        + " 原本=" + describe(current) + " 调用方=" + caller()
                        + "（第 " + n + " 次）");
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static final boolean DENY_ENABLED = true;

    private static final AtomicLong EXTRACT_PROBED = new AtomicLong();

    public boolean denyExtract(Object handler, int slot, Object current) {
        try {
            if (!(current instanceof ItemStack stored)) return false;
            boolean playerAction = playerTakingIt();
            // Extraction is judged as replacing the stored stack with f_41583_. A protected stored
            // item removed by a non-player path is refused unless DISABLED is set.
            boolean deny = shouldDeny(stored, ItemStack.f_41583_, playerAction);
            if (deny) {
                log("拦住取出：第 " + slot + " 格 " + describe(stored)
                        + "（容器=" + (handler == null ? "?" : handler.getClass().getSimpleName())
                        + " 调用方=" + caller() + "）");
            } else if (EXTRACT_PROBED.incrementAndGet() <= 12) {
                log("放行(取出)：第 " + slot + " 格 " + describe(stored)
                        + "（容器=" + (handler == null ? "?" : handler.getClass().getSimpleName())
                        + " 调用方=" + caller() + "）");
            }
            return deny;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static final boolean REPLACE_GUARD = true;

    /**
     * Weak keys let the lists of players who have left be collected. The synchronized wrapper is
     * needed because WeakHashMap alone is not thread-safe.
     */
    private static final java.util.Map<Object, java.util.UUID> GUARDED_LISTS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    /**
     * Each list's starting offset in the EternitySealGuard snapshot, which beforeAt adds to the
     * slot index.
     */
    private static final java.util.Map<Object, Integer> LIST_BASE =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /**
     * Each reason text is logged once per JVM, whatever container triggers it.
     */
    private static final java.util.Set<String> WHY_LOGGED = ConcurrentHashMap.newKeySet();

    private static ItemStack beforeAt(Object container, int idx) {
        try {
            Integer b = LIST_BASE.get(container);
            // For example, a list registered at base 37 with idx 2 reads snapshot index 39. An
            // unregistered list gives f_41583_, so no earlier protected item is assumed.
            return b == null ? ItemStack.f_41583_
                    : com.brisarel.EternitySealGuard.snapshotAt(b + idx);
        } catch (Throwable ignored) {
            return ItemStack.f_41583_;
        }
    }

    public static void protectPlayerLists(ServerPlayer sp) {
        if (sp == null) return;
        try {
            Inventory inv = sp.m_150109_();
            java.util.UUID id = sp.m_20148_();
            // All three lists map to the same owner UUID, which lets playerBusy, menuOpen and
            // playerOf find the player from any one of them.
            GUARDED_LISTS.put(inv.f_35974_, id);
            GUARDED_LISTS.put(inv.f_35975_, id);
            GUARDED_LISTS.put(inv.f_35976_, id);

            // 各列表在快照里的起始下标
            LIST_BASE.put(inv.f_35974_, 0);
            LIST_BASE.put(inv.f_35976_, 36);
            LIST_BASE.put(inv.f_35975_, 37);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isGuardedList(Object container) {
        // The isEmpty check short-circuits before any player has been registered.
        if (container == null || GUARDED_LISTS.isEmpty()) return false;
        try {
            return GUARDED_LISTS.containsKey(container);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean playerBusy(Object container) {
        try {
            java.util.UUID id = GUARDED_LISTS.get(container);
            // Lists that were never registered are never treated as busy. When the server or owner
            // cannot be resolved, or an exception occurs, the list counts as busy.
            if (id == null) return false;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return true;
            ServerPlayer sp = server.m_6846_().m_11259_(id);
            if (sp == null) return true;
            // Busy means f_36096_ differs from f_36095_, or f_36096_.m_142621_() is not m_41619_.
            if (sp.f_36096_ != null && sp.f_36096_ != sp.f_36095_) return true;
            if (sp.f_36096_ != null && !sp.f_36096_.m_142621_().m_41619_()) return true;
            return false;
        } catch (Throwable ignored) {
            return true;
        }
    }

    private static boolean playerTakingIt() {
        try {
            // Failures count as a player action, so callers allow the write.
            return EndgameCurioGuard.mayUnequip();
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static boolean menuOpen(Object container) {
        try {
            java.util.UUID id = GUARDED_LISTS.get(container);
            // Unlike playerBusy, a missing server or player means no menu is open.
            if (id == null) return false;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return false;
            ServerPlayer sp = server.m_6846_().m_11259_(id);
            return sp != null && sp.f_36096_ != null && sp.f_36096_ != sp.f_36095_;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isCreativeMenuList(Object container) {
        if (container == null) return false;
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return false;
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if (!p.m_7500_()) continue;
                Inventory inv = p.m_150109_();
                if (inv.f_35974_ != container && inv.f_35975_ != container && inv.f_35976_ != container) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static ServerPlayer playerOf(Object container) {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return null;
            java.util.UUID id = GUARDED_LISTS.get(container);
            // The cached UUID is tried first. Otherwise every online player's three lists are
            // scanned by identity, and the match is registered with the same 0/36/37 offsets as
            // protectPlayerLists; an existing base is kept.
            if (id != null) {
                ServerPlayer sp = server.m_6846_().m_11259_(id);
                if (sp != null) return sp;
            }
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                Inventory inv = p.m_150109_();
                if (inv.f_35974_ == container || inv.f_35975_ == container || inv.f_35976_ == container) {
                    GUARDED_LISTS.put(container, p.m_20148_());
                    if (!LIST_BASE.containsKey(container)) {
                        LIST_BASE.put(container, inv.f_35974_ == container ? 0
                                : (inv.f_35976_ == container ? 36 : 37));
                    }
                    return p;
                }
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean isCreativeOwner(Object container) {
        try {
            ServerPlayer p = playerOf(container);
            // Creative ownership is the m_7500_ flag of the resolved owner; if no owner can be
            // found, the result is false.
            return p != null && p.m_7500_();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void why(Object container, String reason, ItemStack before, ItemStack after) {
        // The Set add doubles as the once-per-reason gate.
        if (!WHY_LOGGED.add(reason)) return;
        log("放行[" + reason + "]：" + describe(before) + " ⇒ " + describe(after)
                + "（容器=" + (container == null ? "?" : container.getClass().getName()) + "）");
    }

    public boolean denyReplace(Object container, int slot, Object incoming, Object current) {
        try {
            if (!(current instanceof ItemStack old) || !(incoming instanceof ItemStack neu)) return false;
            // The creative-list and config checks run before the guard looks at either stack.
            if (DISABLED) return false;

            if (isCreativeMenuList(container)) return false;
            if (EternityConfig.get(EternityConfig.CREATIVE_UNLOCK_BINDING) && isCreativeOwner(container)) {
                why(container, "创造模式放行（creative_unlock_binding）", old, neu);
                return false;
            }

            // An unregistered list is only logged here; the checks below still apply to it.
            boolean guarded = isGuardedList(container);
            if (!guarded && !old.m_41619_() && com.brisarel.EternitySealGuard.isOurs(old)) {
                why(container, "容器未登记（但仍在保护范围内）", old, neu);
            }

            // With a busy player, an open menu or a player-side call allows the write. Otherwise
            // the reason is logged and the replace falls through to the protection checks.
            if (playerBusy(container)) {
                if (menuOpen(container)) {
                    why(container, "开着界面（JEI/铁砧/合成预览）", old, neu);
                    return false;
                }

                if (playerTakingIt()) {
                    why(container, "玩家正在操作（且写入来自玩家）", old, neu);
                    return false;
                }
                why(container, "玩家正在背包里操作，但写入来自外部", old, neu);
            }

            ItemStack beforeHere = null;
            boolean oldNow = !old.m_41619_() && EndgameCurioGuard.isProtected(old);
            boolean oldBefore = false;
            // Only an already-empty old stack consults the snapshot. For example, slot 3 of the
            // list based at 0 checks snapshot index 3 to see whether a protected item was there a
            // moment earlier.
            if (!oldNow && old.m_41619_()) {
                beforeHere = beforeAt(container, slot);
                oldBefore = beforeHere != null && !beforeHere.m_41619_()
                        && EndgameCurioGuard.isProtected(beforeHere);
            }
            // Neither now nor a moment earlier held a protected item, so the write is allowed.
            if (!oldNow && !oldBefore) return false;
            if (!oldNow) {
                why(container, "这一格现在空了（上一刻是受保护物品）", beforeHere, neu);
            }

            // Stacks that m_41656_ matches are treated as no change and allowed.
            if (ItemStack.m_41656_(old, neu)) return false;
            if (!neu.m_41619_() && EndgameCurioGuard.isProtected(neu)) {
                why(container, "换成另一件受保护物品", old, neu);
                return false;
            }

            boolean playerAction;
            try {
                playerAction = EndgameCurioGuard.mayUnequip();
            } catch (Throwable ignored) {
                playerAction = true;
            }
            if (playerAction) {
                why(container, "调用栈判定为玩家操作", old, neu);
                return false;
            }
            DENIED.incrementAndGet();
            long cnt = DENIED.get();
            // The first 30 refusals always log. After that, only refusals from a caller not yet
            // seen in DENY_CALLERS are logged.
            if (cnt <= 30 || DENY_CALLERS.add(caller())) {
                log("拦住替换：第 " + slot + " 格 " + describe(old) + " ⇒ " + describe(neu)
                        + "（容器=" + (container == null ? "?" : container.getClass().getSimpleName())
                        + " 调用方=" + caller() + "）");
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Refuses only a non-player write that replaces a protected current stack with one that is not
     * protected. For example, a protected current item with f_41583_ incoming and playerAction
     * false gives true; with playerAction true, or with a protected incoming stack, the result is
     * false. A null current stack always gives false.
     */
    public static boolean shouldDeny(ItemStack current, ItemStack incoming, boolean playerAction) {
        if (DISABLED) return false;
        if (playerAction) return false;
        if (current != null && !current.m_41619_() && EndgameCurioGuard.isProtected(current)) {
            if (incoming != null && !incoming.m_41619_() && EndgameCurioGuard.isProtected(incoming)) {
                return false;
            }
            return true;
        }

        return false;
    }

    private static ItemStack currentOf(Object handler, int slot) {
        try {
            // The result is null when the handler is not an IItemHandler or the slot is outside 0
            // to getSlots()-1; for example, slot 5 on a 5-slot handler is null.
            if (handler instanceof net.minecraftforge.items.IItemHandler ih
                    && slot >= 0 && slot < ih.getSlots()) {
                return ih.getStackInSlot(slot);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static String caller() {
        try {
            // Reports the first of the top 24 frames that is not in an intermediary package, or
            // "?" when every frame is filtered out.
            return StackWalker.getInstance()
                    .walk(frames -> frames.limit(24)
                            .map(StackWalker.StackFrame::getClassName)
                            .filter(n -> !intermediary(n))
                            .findFirst().orElse("?"));
        } catch (Throwable ignored) {
            return "?";
        }
    }

    private static boolean commandSweep() {
        try {
            return StackWalker.getInstance()
                    .walk(frames -> frames.limit(48)
                            .map(StackWalker.StackFrame::getClassName)
                            .anyMatch(n -> n.startsWith("net.minecraft.server.commands.")));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static String stackTrace() {
        try {
            java.util.List<String> frames = StackWalker.getInstance()
                    .walk(s -> s.limit(12)
                            .map(f -> f.getClassName() + "#" + f.getMethodName())
                            .collect(java.util.stream.Collectors.toList()));
            return String.join(" <- ", frames);
        } catch (Throwable ignored) {
            return "?";
        }
    }

    /**
     * com.brisarel is on this list so that the guard's own frames are never reported as the
     * caller.
     */
    private static boolean intermediary(String cls) {
        return cls.startsWith("net.minecraft.") || cls.startsWith("net.minecraftforge.")
                || cls.startsWith("cpw.mods.") || cls.startsWith("top.theillusivec4.curios.")
                || cls.startsWith("java.") || cls.startsWith("jdk.") || cls.startsWith("sun.")
                || cls.startsWith("com.mojang.") || cls.startsWith("com.brisarel.");
    }

    private static String describe(Object stack) {
        try {
            if (stack instanceof ItemStack is) {
                // Formats the stack as its m_41786_ text plus its m_41613_ count. Non-ItemStack
                // values go through String.valueOf, so null prints as "null".
                return is.m_41786_().getString() + " ×" + is.m_41613_();
            }
            return String.valueOf(stack);
        } catch (Throwable ignored) {
            return "?";
        }
    }

    public static long[] stats() {
        // Values are ordered as ASKED, the number of distinct logged callers, and the number of
        // discovered classes.
        return new long[]{ASKED.get(), CALLERS.size(), DISCOVERED.size()};
    }

    private static void log(String msg) {
        try {
            // Logging failures are swallowed so that a message can never abort a hook.
            LogUtils.getLogger()
                    .info("[eternity] 饰品写入守卫：{}", msg);
        } catch (Throwable ignored) {
        }
    }
}
