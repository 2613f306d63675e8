/*
 * Keeps a per-UUID ledger of synced health so that repeated hits subtract from the ledger value
 * instead of rereading the entity each time. Three concurrent maps share the same key: the
 * balance, the max health at build time, and the game tick of the last touch. `of` reads the
 * balance or rebuilds it, and `subtract` calls `of` first and then stores the reduced balance, so
 * two hits in a row compound. `set` overwrites the balance without touching the snapshot or the
 * timestamp, and `forget` clears all three maps. `size` and `peek` read without rebuilding.
 */
package com.brisarel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * 目标生命账本：按 UUID 记录目标的同步生命。
 *
 * 扣减以账本为准，而不是每次重新读实体的生命值；
 * 最大生命变化、账本归零后目标仍存活等情况下按实体读值重建。
 */
public final class EternityTargetLedger {

    /**
     * Balance per target; `forget` is the only method that removes entries.
     */
    private static final Map<UUID, Float> LEDGER = new ConcurrentHashMap<>();
    /**
     * Max health recorded when the entry was built or resynced; `of` compares it with the current
     * max using a 0.01 tolerance to detect a max-health change.
     */
    private static final Map<UUID, Float> MAX_SNAPSHOT = new ConcurrentHashMap<>();

    private EternityTargetLedger() {}

    /** 账本时间戳：这个目标最近一次被触达的游戏刻。 */
    private static final Map<UUID, Long> LAST_HIT = new ConcurrentHashMap<>();

    /** 当前目标在账本里的同步生命。首次、最大生命变化或归零后仍存活时按原版读值重建。 */
    public static float of(LivingEntity target) {
        if (target == null) return 0;
        UUID id = target.m_20148_();
        float max = target.m_21233_();
        float read = target.m_21223_();
        long now = target.m_9236_().m_46467_();

        Float cached = LEDGER.get(id);
        Float maxAtBuild = MAX_SNAPSHOT.get(id);
        Long lastHit = LAST_HIT.get(id);

        // A missing entry forces a rebuild, and the staleness checks below run only for existing
        // entries.
        boolean rebuild = cached == null;

        // 最大生命变了 → 重新纳入账本
        if (!rebuild && maxAtBuild != null && Float.isFinite(max)
                && Math.abs(max - maxAtBuild) > 0.01F) rebuild = true;

        if (!rebuild) {
            // 账本已扣到 0 但目标仍存活，且超过 20 tick 未被触达 → 重建
            if (lastHit != null && now - lastHit > 20L
                    && cached <= 0.01F && target.m_6084_()) {
                rebuild = true;
            } else if (lastHit != null && now - lastHit > 200L && Float.isFinite(read) && read > 0
                    && read < max - 0.01F && Math.abs(read - cached) > 0.01F) {
                // 长时间未触达，且读值是与账本不同的有效残血 → 按读值重新同步
                LEDGER.put(id, read);
                // Example: the ledger holds 5, the entity reads 12 of max 20, and it was last
                // touched 250 ticks ago, so the entry becomes 12 and 12 is returned without going
                // through the rebuild branch.
                MAX_SNAPSHOT.put(id, max);
                LAST_HIT.put(id, now);
                return read;
            }
        }

        if (rebuild) {
            float start;
            // Example: max 20 and read 7 give start 7; a full read of 20 fails read < 19.99, so
            // start is the max, 20; a NaN max with read 0 falls through to 200.
            if (Float.isFinite(max) && max > 0 && Float.isFinite(read) && read > 0
                    && read < max - 0.01F) {
                start = read;
            } else {
                // 读值无效或满血：先取最大生命，其次取读值，都无效时用 200
                start = Float.isFinite(max) && max > 0 ? max
                      : Float.isFinite(read) && read > 0 ? read
                      : 200.0F;
            }
            LEDGER.put(id, start);
            MAX_SNAPSHOT.put(id, max);
            LAST_HIT.put(id, now);
            return start;
        }

        // 其余情况沿用账本值，只刷新时间戳
        LAST_HIT.put(id, now);
        return cached;
    }

    /** 从账本直接扣减（返回扣减后剩余）。同一个目标连扣两刀，第二刀一定基于第一刀的结果。 */
    public static float subtract(LivingEntity target, float amount) {
        if (target == null) return 0;
        // A negative amount counts as 0 and the result is floored at 0, so the stored value never
        // exceeds what `of` returned and never goes negative.
        float next = Math.max(0, of(target) - Math.max(0, amount));
        LEDGER.put(target.m_20148_(), next);
        LAST_HIT.put(target.m_20148_(), target.m_9236_().m_46467_());
        return next;
    }

    /** 把账本同步到给定生命值（负值钳到 0；NaN/无穷不写，返回 0）。 */
    public static float set(LivingEntity target, float value) {
        // Unlike `subtract`, this refreshes neither the timestamp nor the max snapshot, so a later
        // `of` still judges staleness by the earlier values.
        if (target == null || !Float.isFinite(value)) return 0;
        float clamped = Math.max(0, value);
        LEDGER.put(target.m_20148_(), clamped);
        return clamped;
    }

    /** 删除目标的全部账本条目。 */
    public static void forget(LivingEntity target) {
        if (target == null) return;
        UUID id = target.m_20148_();
        LEDGER.remove(id);
        MAX_SNAPSHOT.remove(id);
        LAST_HIT.remove(id);
    }

    /** 当前账本条目数（诊断用）。 */
    public static int size() {
        return LEDGER.size();
    }

    /** 只读偷看账本余额，不触发补录（诊断用；无条目返回 -1）。 */
    public static float peek(LivingEntity target) {
        if (target == null) return -1;
        Float v = LEDGER.get(target.m_20148_());
        // -1 separates a missing entry from a balance of 0, because every value stored by this
        // class is 0 or more.
        return v == null ? -1F : v;
    }
}
