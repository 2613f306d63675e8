/*
 * Forces chosen living entities to a fixed health value by rewriting it over and over, because the
 * target writes its own health back. pin records a Pin per entity UUID in one shared map. pinTick
 * corrects a single entity and updates its server boss bar. tickPinsAtFrameEnd pushes every pinned
 * value into the boss bar again. tick(now) sweeps the map, corrects any target that has drifted,
 * and drops pins whose target is gone, dead, already at the value or out of writes. Health is
 * written through the installed writer when there is one, otherwise through
 * EternityMirrorWriter.writeTruth.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

/**
 * 血钉：把目标的血钉在给定值上。
 *
 * <p>目标会把自己的血写回去，所以这里不赌“写一次能不能留住”，而是每刻、帧末各写一次，
 * 直到打到目标值、目标没了、打死了或写满次数上限才放下。</p>
 */
public final class EternityHealthPin {
    private EternityHealthPin() {}

    /**
     * writes counts the corrections made so far; tick releases the pin once this count reaches
     * MAX_WRITES.
     */
    private record Pin(LivingEntity target, float value, long until, int writes) {}

    /**
     * Keyed by UUID, so pinning the same entity again replaces its entry instead of adding
     * another. A concurrent map lets tick remove and put entries while it iterates.
     */
    private static final Map<UUID, Pin> PINNED = new ConcurrentHashMap<>();
    private static final long DEFAULT_TICKS = Long.MAX_VALUE / 8;
    /**
     * Hard cap on corrections per pin; it holds across re-pins because pin carries the old count
     * forward.
     */
    private static final int MAX_WRITES = 20000;
    /**
     * Volatile, and each caller reads it once into a local, so a writer installed mid-call is not
     * half-seen.
     */
    private static volatile BiConsumer<LivingEntity, Float> vanillaWriter;

    /** 安装原生写血器；没装时退回 {@link EternityMirrorWriter#writeTruth}。 */
    public static void installVanillaWriter(BiConsumer<LivingEntity, Float> writer) { vanillaWriter = writer; }

    /** 同步血量用的 EntityDataAccessor，反射取到一次后缓存。 */
    private static volatile Object cachedHealthAccessor;

    /**
     * Does nothing at all if the accessor cannot be found or the set call throws; the server-side
     * write has already happened by then.
     */
    private static void syncClientHealth(LivingEntity mob, float truth) {
        try {
            Object accessor = healthAccessor();
            if (accessor == null) return;
            // 把写下的血同步进实体数据，客户端据此显示
            mob.m_20088_().m_135381_((EntityDataAccessor) accessor, truth);
        } catch (Throwable ignored) {}
    }

    /**
     * Tries the two field names in order and caches the first non-null static value. A failed
     * lookup is not cached, so it is retried on every call.
     */
    private static Object healthAccessor() {
        Object c = cachedHealthAccessor;
        if (c != null) return c;
        for (String fn : new String[] {"f_20961_", "DATA_HEALTH_ID"}) {
            try {
                Field f = LivingEntity.class.getDeclaredField(fn);
                f.setAccessible(true);
                Object a = f.get(null);
                if (a == null) continue;
                cachedHealthAccessor = a;
                return a;
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /** 钉上目标（重新钉会刷新钉住的值和期限，写入计数沿用）。 */
    public static void pin(LivingEntity live, float value, long now, long ticksToLive) {
        // Non-finite values are rejected here, and negative values are clamped to 0 further down.
        if (live == null || !Float.isFinite(value)) return;
        try {
            // 只在服务端钉
            if (live.m_9236_().f_46443_) return;
            // The lifetime is at least one tick, e.g. now=100 with ticksToLive=0 gives until=101.
            long until = now + Math.max(1L, ticksToLive);
            // compute keeps the old write count, so re-pinning refreshes the value and deadline
            // without resetting the cap.
            PINNED.compute(live.m_20148_(), (k, old) ->
                new Pin(live, Math.max(0f, value), until, old == null ? 0 : old.writes()));
            LogUtils.getLogger().info("[eternity] 血钉：钉住 {} → {}（{} 刻；它会把血写回，所以每刻重写）",
                live.getClass().getSimpleName(), String.format(Locale.ROOT, "%.1f", value), ticksToLive);
        } catch (Throwable ignored) {}
    }

    /**
     * 每刻把钉住的血写回目标：先写服务端 Boss 血条，血已等于钉住的值就收手，
     * 否则写血、同步客户端，并在写完后把 Boss 血条写成 0。
     */
    public static void pinTick(LivingEntity live) {
        if (PINNED.isEmpty() || live == null) return;
        Pin pin = PINNED.get(live.m_20148_());
        // Pins at 0 or below are skipped here entirely and are handled only by tick.
        if (pin == null || pin.value() <= 0f) return;
        try {
            // The boss bar is written before the health check, so it is refreshed even when the
            // health already matches.
            try { EternityMirrorWriter.writeServerBossEvent(live, pin.value()); } catch (Throwable ignored) {}
            float cur = live.m_21223_();
            // A tolerance of 0.01 avoids rewriting a value that differs only by float rounding.
            if (Math.abs(cur - pin.value()) <= 0.01f) return;
            BiConsumer<LivingEntity, Float> w = vanillaWriter;
            // Uses the installed writer or writeTruth, one or the other; tick instead calls both.
            if (w != null) w.accept(live, pin.value());
            else EternityMirrorWriter.writeTruth(live, pin.value());
            syncClientHealth(live, pin.value());
            // Opening the death door and stripping protections come after the write, so the entity
            // can actually die at the new value.
            try { EternityDeathDoor.open(); } catch (Throwable ignored) {}
            try { EternitySelfProtection.stripFrom(live); } catch (Throwable ignored) {}
            try { EternityDeathDoor.askItToAllowDeath(live); } catch (Throwable ignored) {}
            // 写完立刻回读，看同一刻里有没有被盖回去
            try { if (EternityLog.verbose()) {
                float readNow = live.m_21223_();
                EternityLog.debug("[eternity] 写后读：{} 写完 0 的同刻读到 {}（{}）",
                    live.getClass().getSimpleName(), String.format(Locale.ROOT, "%.1f", readNow),
                    Math.abs(readNow) <= 0.01f ? "⇒ 同刻没被盖（它下一刻才复写）" : "⇒ 同一 tick 内就被盖回去了");
            } } catch (Throwable ignored) {}
            // After a correction the boss bar is forced to 0, overriding the value written at the
            // top.
            try { EternityMirrorWriter.writeServerBossEvent(live, 0.0f); } catch (Throwable ignored) {}
            // Replaces the entry with writes+1; if the pin was removed meanwhile, this puts it
            // back.
            PINNED.put(live.m_20148_(), new Pin(live, pin.value(), pin.until(), pin.writes() + 1));
        } catch (Throwable ignored) {}
    }

    /** 帧末再把钉住的值写进服务端 Boss 血条（跳过已死或已移除的目标）。 */
    public static void tickPinsAtFrameEnd() {
        if (PINNED.isEmpty()) return;
        // Iterates a snapshot copy, so pins added or removed by other methods during the loop do
        // not affect it.
        for (Pin pin : new ArrayList<>(PINNED.values())) {
            try {
                LivingEntity live = pin.target();
                // Dead or removed targets are skipped but not released; only tick releases pins.
                if (live == null || live.m_21224_() || live.m_213877_()) continue;
                EternityMirrorWriter.writeServerBossEvent(live, pin.value());
            } catch (Throwable ignored) {}
        }
    }

    public static int pinnedCount() { return PINNED.size(); }

    /**
     * 每刻尾把钉住的血写回去；目标没了、打死了、已打到目标值或写满次数上限时放下。
     */
    public static void tick(long now) {
        if (PINNED.isEmpty()) return;
        Iterator<Map.Entry<UUID, Pin>> it = PINNED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Pin> e = it.next();
            Pin pin = e.getValue();
            try {
                LivingEntity live = pin.target();
                // 血已压到钉住的值（含 0.5 余量）就收手
                boolean reached = live != null && !live.m_21224_() && live.m_21223_() <= pin.value() + 0.5f;
                // Because of reached, a correction only happens when health sits more than 0.5
                // above the pinned value; e.g. pinned 10 with health 50 is corrected.
                boolean available = live != null && !live.m_213877_() && !live.m_21224_() && !reached && pin.writes() < MAX_WRITES;
                // Removes through the iterator so the sweep continues safely.
                if (!available) { it.remove();
                    LogUtils.getLogger().info("[eternity] 血钉：放下 {}（写了 {} 次，{}）",
                        live == null ? "?" : live.getClass().getSimpleName(), pin.writes(),
                        live == null ? "目标没了" : live.m_21224_() ? "打死了" : reached ? "已打到目标值" : "次数上限");
                    continue; }
                // 变了才写：只在血偏离钉住的值时纠正
                float before = live.m_21223_();
                if (Math.abs(before - pin.value()) > 0.01f) {
                    BiConsumer<LivingEntity, Float> fw = vanillaWriter;
                    // The installed writer runs first, then the mirror and writeTruth both run; a
                    // failing writer does not stop the other two.
                    if (fw != null) try { fw.accept(live, pin.value()); } catch (Throwable ignored) {}
                    EternityMirrorWriter.mirror(live, before, pin.value());
                    EternityMirrorWriter.writeTruth(live, pin.value());
                    // Replacing the value of an existing key does not disturb the ongoing entrySet
                    // iteration of the concurrent map.
                    PINNED.put(e.getKey(), new Pin(live, pin.value(), pin.until(), pin.writes() + 1));
                }
            } catch (Throwable t) { it.remove(); }
        }
    }
}
