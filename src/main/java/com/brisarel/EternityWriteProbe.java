/*
 * Finds, once for each entity class, which snapshot slots actually carry health: it deals two tiny
 * hits and keeps only the slots that dropped both times. `probe` fills `CARRIERS`, and
 * `carriersOf` and `writeVia` read it; `writeVia` writes the final health into every remembered
 * slot through `EternityHealthSnapshot.writeAll`. A class is marked as probed before the hits
 * land, so a failed or empty probe is never repeated, and `writeVia` then returns 0 for that
 * class.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 写入探针：每个实体类只跑一次。
 *
 * 先打 0.01 点伤害，看哪些数值槽跟着下降；再打 0.04 点，只保留再次下降的槽，
 * 记为这一类目标的真血槽，之后写入时直接写这些槽。
 */
public final class EternityWriteProbe {

    private static final float FIRST = 0.01f;
    private static final float SECOND = 0.04f;
    /** 两次读数之间算作下降的最小差值。 */
    private static final double MIN_DROP = 1.0e-4;

    // 已探过的类，每类只探一次
    private static final Set<Class<?>> PROBED = ConcurrentHashMap.newKeySet();
    /**
     * Holds only classes whose probe confirmed at least one slot; any other class has no entry, so
     * `carriersOf` returns null and `writeVia` returns 0.
     */
    private static final Map<Class<?>, List<EternityHealthSnapshot.Slot>> CARRIERS = new ConcurrentHashMap<>();

    private EternityWriteProbe() {}

    public static List<EternityHealthSnapshot.Slot> carriersOf(Class<?> type) {
        return CARRIERS.get(type);
    }

    /**
     * 试着给这类目标找出真血槽并记住。返回找到的槽数。
     */
    public static int probe(LivingEntity target, ServerLevel level, Player attacker) {
        if (target == null || level == null || target.m_21224_()) return 0;
        Class<?> type = target.getClass();
        // `add` returns false for a class already seen, so a second target of that class returns 0
        // even after a successful probe; `carriersOf` gives the remembered slots.
        if (!PROBED.add(type)) return 0;
        try {
            List<EternityHealthSnapshot.Slot> base = EternityHealthSnapshot.snapshot(target);
            if (base.isEmpty()) return 0;

            // 第一刀 0.01：找出所有降了的槽。
            target.f_19802_ = 0;
            // The source is built from the attacker when one is given, otherwise from the target.
            DamageSource ds = attacker != null
                    ? level.m_269111_().m_269075_(attacker)
                    : level.m_269111_().m_269333_(target);
            target.m_6469_(ds, FIRST);

            // Slots are matched by their `where()` string key, so a slot counts only if the same
            // key appears in both snapshots.
            Map<String, Double> afterFirst = values(target);
            List<EternityHealthSnapshot.Slot> candidates = new ArrayList<>();
            for (EternityHealthSnapshot.Slot s : base) {
                Double now = afterFirst.get(s.where());
                // Example: a slot at 20.0 that reads 19.99 after the first hit dropped 0.01, above
                // `MIN_DROP` 0.0001, so it becomes a candidate; a slot that stayed the same or
                // rose is discarded.
                if (now != null && s.value() - now > MIN_DROP) {
                    candidates.add(s);
                }
            }
            if (candidates.isEmpty()) {
                LogUtils.getLogger().info("[eternity] 探针：{} 打 {} 点伤害后没有任何槽变化 ⇒ 它的真值不在这些地方",
                        type.getSimpleName(), FIRST);
                return 0;
            }

            // 第二刀 0.04：在第一刀降了的槽里，从第二刀之前的值算起，再降一次的才算真值。
            Map<String, Double> beforeSecond = values(target);
            target.f_19802_ = 0;
            target.m_6469_(level.m_269111_().m_269075_(attacker), SECOND);
            Map<String, Double> afterSecond = values(target);

            List<EternityHealthSnapshot.Slot> confirmed = new ArrayList<>();
            for (EternityHealthSnapshot.Slot s : candidates) {
                Double a = beforeSecond.get(s.where());
                Double b = afterSecond.get(s.where());
                // A slot missing from either snapshot is dropped.
                if (a != null && b != null && a - b > MIN_DROP) {
                    confirmed.add(s);
                }
            }

            if (confirmed.isEmpty()) {
                LogUtils.getLogger().info("[eternity] 探针：{} 第一发有 {} 个槽动了，但第二发没跟着变 ⇒ 判为噪声，放弃",
                        type.getSimpleName(), candidates.size());
                return 0;
            }

            CARRIERS.put(type, confirmed);
            LogUtils.getLogger().warn("[eternity] 探针：{} 找到 {} 个真血槽（两发微伤害比例验证通过）⇒ 已记住",
                    type.getSimpleName(), confirmed.size());
            return confirmed.size();
        } catch (Throwable t) {
            // The class stays in `PROBED`, so an exception here also ends probing for that class.
            LogUtils.getLogger().info("[eternity] 探针：{} 失败 —— {}", type.getSimpleName(), t.getClass().getSimpleName());
            return 0;
        }
    }

    private static Map<String, Double> values(LivingEntity target) {
        Map<String, Double> out = new HashMap<>();
        for (EternityHealthSnapshot.Slot s : EternityHealthSnapshot.snapshot(target)) {
            out.put(s.where(), s.value());
        }
        return out;
    }

    /**
     * 直接写这一类已记住的真血槽。
     *
     * @return 写入的槽数（这一类没探到真血槽时为 0）
     */
    public static int writeVia(LivingEntity target, float finalHp) {
        // Looked up by exact runtime class, so a subclass does not use slots remembered for its
        // parent.
        List<EternityHealthSnapshot.Slot> slots = CARRIERS.get(target.getClass());
        if (slots == null) return 0;
        return EternityHealthSnapshot.writeAll(slots, finalHp);
    }

}
