/*
 * Holds static helpers for guarding an entity: a per-hit damage cap and a hit-frequency check
 * whose state comes from the caller, a per-kind tally of blocked actions with tick-throttled
 * logging, and a reflective read and clear of the Entity field named f_146795_. Counts and log
 * timestamps sit in static maps shared by every entity. The field lookup runs once, on first use,
 * and its result is kept for the rest of the run.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.slf4j.Logger;

/**
 * 真身守护（TrueQuetzalWard）——数值判定、拦截记录，以及对 {@code Entity.removalReason} 的反射访问。
 */
public final class TrueQuetzalWard {

    /** 「合理性用例」的单段上限比例（相对 maxHealth）。 */
    public static final float HIT_CAP_FRACTION = 0.01F;

    /** 窗口内高频造成伤害的合理上限（单源连发即便每段都不超扣也是可疑操作）。 */
    public static final int RAPID_WINDOW_TICKS = 10;
    /**
     * With RAPID_WINDOW_TICKS, once three hurts have passed within 10 ticks of the window start,
     * the next one is refused.
     */
    public static final int RAPID_WINDOW_HITS = 3;

    /**
     * Sets the minimum tick gap between two log lines of the same kind. Blocks that fall in
     * between are still counted.
     */
    private static final int LOG_THROTTLE_TICKS = 100;
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Maps each kind to the tick of its last logged line. The map is shared, so one entity's line
     * suppresses the same kind for every other entity.
     */
    private static final Map<String, Long> LAST_LOG = new ConcurrentHashMap<>();

    /** 列出会被本模块拦下的高层分类，仅用于文档 / 调试。 */
    public static final List<String> IMMUNITIES =
            List.of("血条注销", "单次超限", "高频伤害", "深层改血", "外部清除", "边境传送");

    /**
     * 「合理性用例」的单段上限：maxHealth 的固定比例，至少 0.5；
     * maxHealth 非有限值或不为正时退回 {@link #HIT_CAP_FRACTION}。
     */
    public static float capFor(float initialMaxHealth) {
        // NaN, infinite, zero and negative inputs all take this branch.
        if (!Float.isFinite(initialMaxHealth) || initialMaxHealth <= 0f) return HIT_CAP_FRACTION;
        // For example, 200 gives max(0.5, 2.0) = 2.0, while 20 gives 0.2 and is raised to the 0.5
        // floor.
        return Math.max(0.5f, initialMaxHealth * HIT_CAP_FRACTION);
    }

    /**
     * 「高频伤害」分类的纯判定：本次 hurt 是否过于频繁（true 表示应拦下）。
     *
     * <ul>
     *   <li>与上一段处于同一 tick：判可疑 → 拦下；</li>
     *   <li>窗口内已有 {@link #RAPID_WINDOW_HITS} 次 hurt 通过：判可疑连发 → 拦下。</li>
     * </ul>
     */
    public static boolean tooFrequent(long nowTick,
                                      long lastHurtTick, long windowStartTick, int hitsInWindow) {
        // This check runs first, so a repeat in the same tick is refused even when the window
        // count is zero.
        if (lastHurtTick == nowTick) return true;
        // With the window starting at 100 and 3 hits: at tick 105 the gap is 5 < 10, so the hit is
        // refused; at 110 it passes. Resetting the window and counting hits is the caller's job.
        if ((nowTick - windowStartTick) < RAPID_WINDOW_TICKS
                && hitsInWindow >= RAPID_WINDOW_HITS) return true;
        return false;
    }

    // ---- 拦截记录 ----

    /**
     * 记一笔本次拦截：计入分类计数，并按分类节流打印一行日志。
     *
     * @param kind   分类键，用作汇总桶名
     * @param detail 本次触发的简短描述，仅用于日志行
     */
    public static void report(net.minecraft.world.entity.Entity entity, String kind, String detail) {
        // Counting happens before the null check, so a null entity still shows in the summary but
        // gets no log line.
        COUNTS.merge(kind, 1, Integer::sum);
        if (entity == null) return;
        long now = entity.m_9236_().m_46467_();
        Long last = LAST_LOG.get(kind);
        // If the last line was at 100, a call at 150 has gap 50 < 100 and is skipped; a call at
        // 200 logs and stores 200.
        if (last != null && now - last < LOG_THROTTLE_TICKS) return;
        LAST_LOG.put(kind, now);
        LOGGER.info("[真身守护] 拦下 {} —— {}（uuid={}）", kind, detail, entity.m_20148_());
    }

    /**
     * 汇总一行（带节流）：把截至目前的拦截分布打印到日志。
     *
     * <p>尚无任何拦截记录时不打印；两次汇总之间至少间隔 {@link #SUMMARY_THROTTLE_TICKS}。
     */
    public static void summary(net.minecraft.world.entity.Entity entity) {
        if (entity == null || COUNTS.isEmpty()) return;
        long now = entity.m_9236_().m_46467_();
        // Long.MIN_VALUE means no summary has run yet, so the first call always logs and the
        // subtraction, which would overflow, is skipped.
        if (lastSummary != Long.MIN_VALUE && now - lastSummary < SUMMARY_THROTTLE_TICKS) return;
        lastSummary = now;
        StringBuilder sb = new StringBuilder();
        COUNTS.forEach((k, v) -> sb.append(k).append('=').append(v).append(' '));
        LOGGER.info("[真身守护] 累计拦截：{}（uuid={}）", sb.toString().trim(), entity.m_20148_());
    }

    /**
     * Holds the running count per kind and is never reset here, so each summary reports totals.
     */
    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<>();
    /**
     * A single timestamp for all entities, so summaries from different entities throttle each
     * other.
     */
    private static long lastSummary = Long.MIN_VALUE;

    /** 汇总节流：两次汇总之间的最小间隔（tick）。 */
    private static final int SUMMARY_THROTTLE_TICKS = 200;

    // ---- Entity.removalReason 的反射访问 ----

    private static Field REMOVAL_FIELD;
    private static boolean removalResolved;

    private static Field removalField() {
        if (!removalResolved) {
            // The flag is set before the lookup, so a failed lookup is never retried and later
            // calls get null.
            removalResolved = true;
            try {
                Field f = ObfuscationReflectionHelper.findField(Entity.class, "f_146795_");
                f.setAccessible(true);
                REMOVAL_FIELD = f;
            } catch (Throwable t) {
                REMOVAL_FIELD = null; // 拿不到反射 → 放弃 removalReason 检查
            }
        }
        return REMOVAL_FIELD;
    }

    /**
     * 实体是否已被设置移除原因。拿不到反射字段或读取失败时保守判 false。
     */
    public static boolean removalReasonSet(Entity entity) {
        Field f = removalField();
        if (f == null || entity == null) return false;
        try {
            // Any non-null value counts as set.
            return f.get(entity) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 把移除原因反射清回 null；拿不到反射字段或写入失败时什么也不做。
     */
    public static void clearRemovalReason(Entity entity) {
        Field f = removalField();
        if (f == null || entity == null) return;
        try {
            // If this write fails, the error is swallowed, so the caller cannot tell whether the
            // value was cleared.
            f.set(entity, null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Not instantiable; every member is static.
     */
    private TrueQuetzalWard() {}
}
