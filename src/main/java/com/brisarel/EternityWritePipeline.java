/*
 * Applies a health write through an ordered list of writers and confirms each one by reading the
 * health back, and keeps a retry queue for units whose health reached zero without dying.
 * `applyAndVerify` stops at the first writer whose write passes `verify`; a writer that throws
 * counts as writing 0 slots. `markPendingDeath` fills the death queue and `retryTick`, given the
 * current game time, drains it. Each due entry is pushed again through the mirror writers, the
 * probe's remembered slots and the kill helper, then rescheduled 20 ticks later.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * 统一写入管线：依次尝试一组候选写入器，写后回读验证是否真的生效；
 * 另维护一份"待死名单"，对生命已到 0 却没死透的单位定时重推死亡。
 */
public final class EternityWritePipeline {

    /** 一个健康写入器。 */
    public interface Candidate {
        /** 调试名（哪条路命中） */
        String name();
        /** 返回写入的槽数（0=没写到）。before/after 为写入前后的生命值。 */
        int write(LivingEntity target, float before, float after);
    }

    /**
     * `ok` means a write passed read-back; `written` sums slot counts from every candidate tried;
     * `how` names the winning candidate or lists each attempt.
     */
    public record Result(boolean ok, int written, String how) {}

    /**
     * 跑候选链直到某个候选的写入能被回读验证（血条真的变了）或全失败。
     */
    public static Result applyAndVerify(LivingEntity target, float before, float after, List<Candidate> candidates) {
        if (target == null || candidates == null || candidates.isEmpty()) {
            return new Result(false, 0, "无候选");
        }
        List<String> tried = new ArrayList<>();
        int totalWritten = 0;
        for (Candidate c : candidates) {
            int n;
            try {
                n = c.write(target, before, after);
            } catch (Throwable t) {
                n = 0;
            }
            // The total is added before verification, so it includes slots written by candidates
            // whose write did not take effect.
            totalWritten += Math.max(0, n);
            tried.add(c.name() + "=" + n);
            // A candidate reporting 0 or a negative count is skipped without read-back, so its
            // entry in `tried` keeps the raw count.
            if (n <= 0) continue;
            // 验证闭环：血条真的变到/接近预期了吗？
            if (verify(target, after)) {
                return new Result(true, totalWritten, c.name() + "（回读通过）");
            }
            // 写了但回读没生效 → 继续下一个候选
            tried.set(tried.size() - 1, c.name() + "=写了但未生效");
        }
        // Example: candidate A writing 0 and candidate B writing 3 without effect produce the list
        // "A=0 / B=写了但未生效".
        return new Result(false, totalWritten, "全部候选失败：" + String.join(" / ", tried));
    }

    /**
     * 回读验证：当前血条或外部存储的真值 ≈ 期望，或(期望≤0)目标已死/读值已到 0。
     */
    public static boolean verify(LivingEntity t, float expected) {
        try {
            float nowRead = t.m_21223_();
            // The tolerance is 0.05 either way: an expected value of 10 accepts reads from 9.95 to
            // 10.05.
            if (Float.isFinite(nowRead) && Math.abs(nowRead - expected) <= 0.05f) return true;
            // 实体读值对不上时，再查外部存储里记录的真值
            try {
                // A null owner skips the external check, leaving only the kill-intent test below.
                Class<?> own = EternityMirrorWriter.storeOwnerOf(t);
                if (own != null) {
                    float tp = EternityMirrorWriter.readTrueHealth(own, t.m_20148_());
                    if (Float.isFinite(tp) && Math.abs(tp - expected) <= 0.05f) return true;
                }
            } catch (Throwable ignored) {}
            // 杀意图：目标死了或读值已到 0 才算写对了
            return expected <= 0 && (t.m_21224_() || Float.isFinite(nowRead) && nowRead <= 0);
        } catch (Throwable ignored) {
            // Any failure while reading counts as not verified, so `applyAndVerify` moves on to
            // the next candidate.
            return false;
        }
    }

    // ─── 待死名单 ───
    // 生命值已到 0 但还没真正死亡的单位，定时再推一次死亡流程。
    private record Pending(ServerLevel level, UUID id, String type, long nextTry, int tries) {}
    /**
     * Keyed by UUID, so marking the same unit again replaces its entry rather than adding a second
     * one.
     */
    private static final Map<UUID, Pending> PENDING_DEATH = new ConcurrentHashMap<>();
    /** 多久复推一次死亡动作（tick）。 */
    private static final long RETRY_INTERVAL = 20L;
    /** 推了几次仍未死透就放弃。 */
    private static final int MAX_TRIES = 10;

    /** 登记一个"生命值≤0 但尚未真正死亡"的单位，等它走完死亡流程。 */
    public static void markPendingDeath(LivingEntity target, ServerLevel level, long gameTime) {
        if (target == null || level == null) return;
        try {
            UUID id = target.m_20148_();
            // Each mark raises `tries` by one, starting at 1, and sets the next attempt 20 ticks
            // after `gameTime`.
            PENDING_DEATH.compute(id, (k, old) -> new Pending(level, id,
                    target.getClass().getSimpleName(), gameTime + RETRY_INTERVAL,
                    old == null ? 1 : old.tries() + 1));
        } catch (Throwable ignored) {}
    }

    /** 当前待死名单里的单位数。 */
    public static int pendingDeathCount() { return PENDING_DEATH.size(); }

    /**
     * 到点就对待死名单里的单位再推一次死亡；已死透、已移除、不是活物或出错的出名单，
     * 推满次数仍未死的放弃。
     */
    public static void retryTick(long gameTime) {
        if (PENDING_DEATH.isEmpty()) return;
        Iterator<Map.Entry<UUID, Pending>> it = PENDING_DEATH.entrySet().iterator();
        while (it.hasNext()) {
            Pending p = it.next().getValue();
            try {
                // Entries that are not yet due stay untouched this tick.
                if (gameTime < p.nextTry()) continue;
                Entity e = p.level().m_8791_(p.id());
                // Missing, non-living, dead or removed entities leave the queue without another
                // push.
                if (!(e instanceof LivingEntity target) || target.m_21224_() || target.m_213877_()) {
                    it.remove();
                    continue;
                }
                // With a single mark, `tries` runs from 1 to 10 across ten pushes and the entry is
                // dropped once it reaches 11; the log prints `MAX_TRIES`, not the actual count.
                if (p.tries() > MAX_TRIES) {
                    it.remove();
                    LogUtils.getLogger().warn(
                            "[eternity] 待死名单：{} 推了 {} 次仍未死 ⇒ 放弃（它的死亡流程有自己的门槛）",
                            p.type(), MAX_TRIES);
                    continue;
                }
                target.f_19802_ = 0;
                float now = target.m_21223_();
                // `now` is passed as the before value and 0 as the after value, in the same order
                // the candidates use.
                EternityMirrorWriter.mirror(target, now, 0.0F);
                EternityMirrorWriter.mirrorExternal(target, now, 0.0F);
                EternityWriteProbe.writeVia(target, 0.0F);
                EternityKillAssistant.kill(target, p.level());
                // The entry is rescheduled with one more try; whether the push worked is checked
                // only at the next due time, through the checks above.
                PENDING_DEATH.put(p.id(), new Pending(p.level(), p.id(), p.type(),
                        gameTime + RETRY_INTERVAL, p.tries() + 1));
            } catch (Throwable ignored) {
                // Any exception drops the entry instead of retrying it.
                it.remove();
            }
        }
    }
}
