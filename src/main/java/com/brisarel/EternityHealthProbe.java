/*
 * Finds, per entity class, which numeric instance field really holds health. It samples every
 * float or double field (including synced-data values) before and after one real 1-point hit, then
 * picks the field that changed the most. The outcome is cached per class: successes in CACHE,
 * failures in FAILED, so a class that has an outcome is not hit again. The read and write helpers
 * then use the cached Carrier to convert between field units and entity health through its
 * direction and ratio. With no carrier they return null or false, or fall back to the entity's own
 * getHealth.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * 实体真血量的载体探针——运行时实测每个类的血量存在哪个字段。
 *
 * <p>不赌名字，赌行为：给它一下已知伤害，<b>谁变得最多谁就是真血量</b>。
 * 探针会真打一下，所以只在首次遇见一个类时探一次，结果（成功或失败）按类缓存。</p>
 */
public final class EternityHealthProbe {
    private EternityHealthProbe() {}

    /** 试探伤害。 */
    private static final float PROBE_DAMAGE = 1.0f;
    /** 判定“真变了”的底噪门槛。 */
    private static final double NOISE = 1e-4;

    /** 探测到的血量载体。{@code reversed} 为 true 时，字段里存的是“已损失量”而非“当前血”。 */
    public record Carrier(Field field, boolean reversed, double ratio) {}

    /**
     * Only successful probes are stored here; the read and write helpers look classes up in this
     * map.
     */
    private static final Map<Class<?>, Carrier> CACHE = new ConcurrentHashMap<>();
    /**
     * Classes whose probe failed for any reason; probe returns null for them without damaging
     * again.
     */
    private static final Set<Class<?>> FAILED = ConcurrentHashMap.newKeySet();

    /** 此类的载体是否已探出。 */
    public static boolean known(LivingEntity living) {
        return living != null && CACHE.containsKey(living.getClass());
    }

    /**
     * 探测一个类的血量载体。首次调用会真打它一下（{@link #PROBE_DAMAGE}）；之后直接读缓存。
     *
     * <p>免疫试探伤害、没有字段变化、系数超过 8 或探测出错时，此类记为失败，以后不再探。</p>
     *
     * @return 探出的载体，或 {@code null}（退回原版字段那条路）。
     */
    public static Carrier probe(LivingEntity living, ServerLevel level) {
        if (living == null || level == null) return null;
        Class<?> cls = living.getClass();
        Carrier cached = CACHE.get(cls);
        if (cached != null) return cached;                  // 缓存命中，零副作用
        if (FAILED.contains(cls)) return null;               // 探失过的类不再碰（不再主动扣血）
        try {
            Map<String, Numbered> before = sample(living);
            if (before.isEmpty()) { FAILED.add(cls); return null; }   // 采不到字段→封死

            // 真打它一下；免疫挡掉就封死
            if (!living.m_6469_(level.m_269111_().m_269425_(), PROBE_DAMAGE)) {
                FAILED.add(cls);
                LogUtils.getLogger().info("[eternity] 血量探针：{} 免疫试探伤害 ⇒ 退回原版字段那条路", cls.getName());
                return null;
            }
            Map<String, Numbered> after = sample(living);

            // Tracks the single largest absolute change; e.g. field A going 20→19 (Δ−1) beats
            // field B going 0→0.5.
            Numbered best = null; Numbered bestBefore = null; double bestDelta = 0.0;
            for (Map.Entry<String, Numbered> e : before.entrySet()) {
                Numbered n = after.get(e.getKey());
                // Fields that could not be read after the hit are ignored.
                if (n == null) continue;
                double delta = n.value() - e.getValue().value();
                if (Math.abs(delta) <= NOISE || !(Math.abs(delta) > Math.abs(bestDelta))) continue;     // 底噪或不如当前最大
                bestDelta = delta; best = n; bestBefore = e.getValue();
            }

            if (best == null || bestBefore == null) {
                FAILED.add(cls);
                LogUtils.getLogger().info("[eternity] 血量探针：{} 没抓到载体 ⇒ 退回原版字段那条路", cls.getName());
                return null;
            }

            // 字段值涨了=字段存的是已损失量（反向）
            boolean reversed = bestDelta > 0.0;
            double ratio = Math.abs(bestDelta) / PROBE_DAMAGE;          // 字段单位 / 1 点实体血
            // Guards the division result before it is stored and later used as a divisor.
            if (!Double.isFinite(ratio) || ratio <= 0.0) { FAILED.add(cls); return null; }
            // A change of more than 8 field units per point of damage is rejected as noise; e.g.
            // Δ=−12 gives ratio 12, so the class fails.
            if (ratio > 8.0) {
                FAILED.add(cls);
                LogUtils.getLogger().info("[eternity] 血量探针：{} 的候选 {}#{} 系数高达 {} ⇒ 判定为噪声字段，退回原版字段那条路",
                    cls.getName(), best.field().getDeclaringClass().getSimpleName(), best.field().getName(),
                    String.format(Locale.ROOT, "%.1f", ratio));
                return null;
            }

            Carrier carrier = new Carrier(best.field(), reversed, ratio);
            CACHE.put(cls, carrier);
            LogUtils.getLogger().info("[eternity] 血量探针：{} 的载体 = {}#{} 方向={} 系数={}（试探 {} 点，Δ={}）",
                cls.getName(), best.field().getDeclaringClass().getSimpleName(), best.field().getName(),
                reversed ? "反向（存损失量）" : "正向（存血量）", String.format(Locale.ROOT, "%.3f", ratio),
                PROBE_DAMAGE, String.format(Locale.ROOT, "%.3f", bestDelta));
            return carrier;
        } catch (Throwable t) {
            FAILED.add(cls);           // 探伤→封死，别永远重探
            LogUtils.getLogger().info("[eternity] 血量探针：{} 探测失败（{}）⇒ 退回原版字段那条路", cls.getName(), t.getClass().getSimpleName());
            return null;
        }
    }

    /** 实体血字段原值。探针没定稿 / 反射断了 → null。 */
    public static Double read(LivingEntity living) {
        // Reflection errors give null, which callers treat the same as an unprobed class.
        Carrier c = living == null ? null : CACHE.get(living.getClass());
        if (c == null) return null;
        try { return c.field().getDouble(living); } catch (Throwable ignored) { return null; }
    }

    /** 此类是否反向账（字段存已损失）。 */
    public static boolean isReversed(LivingEntity living) {
        Carrier c = living == null ? null : CACHE.get(living.getClass());
        return c != null && c.reversed();
    }

    /** 此类字段→实体血单位的系数；没定稿为 1。 */
    public static double ratioOf(LivingEntity living) {
        Carrier c = living == null ? null : CACHE.get(living.getClass());
        return c == null ? 1.0 : c.ratio();
    }

    /** <b>实测真实血量</b>——正账读原值；反账返 上限-字段/比例。探针没定稿→退 {@link LivingEntity#getHealth()}。 */
    public static float healthOf(LivingEntity living) {
        Double raw = read(living);
        // Unprobed classes fall back to the entity's own health.
        if (raw == null) return living.m_21223_();
        if (!isReversed(living)) return raw.floatValue();
        double ratio = Math.max(1e-6, ratioOf(living));
        // Reversed example: max 100, raw 40, ratio 2 gives 100−40/2 = 80 health.
        return (float) Math.max(0.0, living.m_21233_() - raw / ratio);
    }

    /** <b>写实体血</b>——正账直写原值；反账写 损失量×比例。探针没定稿→不写，返 false。成败回传。 */
    public static boolean setHealthVia(LivingEntity living, float targetHealth) {
        Double raw = read(living);
        // Requires a carrier; the raw value is read only to confirm the field is still readable.
        if (raw == null) return false;                  // 探针没定稿：不盲写乱字段
        if (!isReversed(living)) return writeRaw(living, targetHealth);
        double ratio = Math.max(1e-6, ratioOf(living));
        // Reversed example: max 100, target 30, ratio 2 gives loss 70, so 140 is written; targets
        // above max clamp the loss to 0.
        double loss = Math.max(0.0, living.m_21233_() - targetHealth);
        return writeRaw(living, loss * ratio);
    }

    /** 写血字段原值（无夹，谨慎）。成败回传。 */
    public static boolean writeRaw(LivingEntity living, double value) {
        Carrier c = living == null ? null : CACHE.get(living.getClass());
        if (c == null) return false;
        // Any reflection exception is reported as false rather than thrown.
        try { c.field().setDouble(living, value); return true; } catch (Throwable t) { return false; }
    }

    /** 扣实体血量——正账 field-=伤害，反账 field+=伤害×比例（损失量涨）。 */
    public static boolean writeLoss(LivingEntity living, double loss) {
        Double raw = read(living);
        Carrier c = living == null ? null : CACHE.get(living.getClass());
        if (raw == null || c == null) return false;
        // Reversed: raw 10, loss 3, ratio 2 gives 16; forward: raw 50, loss 3 gives 47, with no
        // ratio applied.
        double next = c.reversed() ? raw + loss * c.ratio() : raw - loss;
        return writeRaw(living, next);
    }

    /** 反射采样：遍历实体类到 {@code LivingEntity} 为止的全部实例字段，返回能读到数值的那些（含 EntityDataAccessor 指向的值）。 */
    private static Map<String, Numbered> sample(LivingEntity living) {
        Map<String, Numbered> out = new HashMap<>();
        // Walks up the class chain only while classes are still LivingEntity subclasses, so plain
        // Entity fields are never sampled.
        for (Class<?> k = living.getClass(); k != null && LivingEntity.class.isAssignableFrom(k); k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                // Skips static fields, since they are not per-entity health.
                if (f.isSynthetic() || Modifier.isStatic(f.getModifiers())) continue;
                try {
                    // Fields that cannot be made accessible are skipped instead of failing the
                    // whole sample.
                    if (!f.trySetAccessible()) continue;
                    Object v = f.get(living);
                    // The key includes the declaring class, so same-named fields at different
                    // levels stay distinct.
                    String key = k.getName() + "#" + f.getName();
                    if (v instanceof EntityDataAccessor<?> acc) {
                        // An accessor is read only if it is registered on this entity's data,
                        // which avoids a lookup on a foreign key.
                        if (!living.m_20088_().m_285897_(acc)) continue;
                        Object d = living.m_20088_().m_135370_(acc);
                        Double num = asNumber(d);
                        if (num != null) out.put(key, new Numbered(f, num));
                        continue;
                    }
                    Double num = asNumber(v);
                    if (num != null) out.put(key, new Numbered(f, num));
                } catch (Throwable ignored) {}
            }
        }
        return out;
    }

    /**
     * Only Float and Double values count; integer and other fields are never candidates.
     */
    private static Double asNumber(Object v) {
        if (v instanceof Float fl) return fl.doubleValue();
        if (v instanceof Double dd) return dd;
        return null;
    }

    private record Numbered(Field field, double value) {}
}
