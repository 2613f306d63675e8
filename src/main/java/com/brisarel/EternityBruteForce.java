/*
 * Pushes a living entity's health fields and health-like methods by reflection, as a fallback
 * beside the mirror writer. smash runs three independent stages in a fixed order: a static
 * deep-writer hook found on same-origin health classes, an in-place sweep of numeric and array
 * fields up the class chain to LivingEntity, then calls to instance methods that take a float. It
 * counts what the last two stages touched. lowerItsSource separately scales static max-health
 * style fields on same-origin classes and records each class#field key in a process-wide set, so
 * each field is scaled at most once. lastCandidateCount carries the candidate count from
 * callSetters to smash's debug log.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * 镜写（{@link EternityMirrorWriter}）之外的<b>反射补刀</b>：
 * 原地改写实体可写的血量字段，并调用疑似改血的方法。
 */
public final class EternityBruteForce {

    /** 改血的合理上限——超过的值不碰。 */
    private static final float HEALTH_CEILING = 200_000f;
    /**
     * Double twin of HEALTH_CEILING, used by the double field and double array checks; int and
     * long values are compared against the float ceiling instead.
     */
    private static final double CEILING_D = 200_000d;
    /** 同一源码字段只原地改一次。 */
    private static final Set<String> SOURCE_LOWERED = ConcurrentHashMap.newKeySet();

    private EternityBruteForce() {
    }

    /**
     * 扫改结果。{@code fields} = 被原地改过的血量字段（数值 / 数组格）数；
     * {@code methods} = 被调过的「疑似改血方法」数。
     */
    public record Result(int fields, int methods) {
        /**
         * True when at least one field cell or one method was touched; a successful
         * callTheirDeepWriter call is not counted in either number.
         */
        public boolean any() {
            return fields > 0 || methods > 0;
        }

        public String describe() {
            return "字段 " + fields + " 处 / 方法 " + methods + " 个";
        }
    }

    /** 在原地把它可写的血字段改到 {@code ratio} 倍。 */
    public static Result smash(LivingEntity entity, float ratio) {
        // NaN, infinite or negative ratios change nothing. Ratios above 1 are accepted and scale
        // in-range fields up, e.g. 2 turns a 40 field into 80.
        if (entity == null || !Float.isFinite(ratio) || ratio < 0f) {
            return new Result(0, 0);
        }
        int fields = 0;
        int methods = 0;
        // ① 先调它自己的「深度改血入口」（静态 boolean f(LivingEntity, float)），入参用当前血量
        try {
            // Passes the unscaled m_21223_ value, not value × ratio, and discards the boolean
            // result. Each stage has its own try, so a failure here never stops the sweep or the
            // setter calls.
            callTheirDeepWriter(entity, entity.m_21223_());
        } catch (Throwable ignored) {
            // 方法的语义对不上就放弃
        }

        // ② 扫可写的血字段（含超类链 / 数组格，只碰不超上限的值），全部乘 ratio 后原地写回
        try {
            // If the sweep throws, fields stays 0 even though some cells may already have been
            // rewritten.
            fields = sweepFields(entity, ratio);
        } catch (Throwable ignored) {
            // 反射扫不动就放弃这一路
        }

        // ③ 调带 float 参数的「改血方法」，把真血（乘 ratio）喂进去
        try {
            methods = callSetters(entity, ratio);
        } catch (Throwable ignored) {
            // 调方法走不通也无所谓
        }
        // lastCandidateCount is the value callSetters just stored, or an earlier count if
        // collection threw before storing it.
        EternityLog.debug("[eternity] 钝器：{} 字段改了 {} 处 / 方法调了 {} 个（比例 {}；类里有 {} 个字段、{} 个候选方法）",
                entity.getClass().getSimpleName(), fields, methods, String.format(Locale.ROOT, "%.3f", ratio),
                entity.getClass().getDeclaredFields().length, lastCandidateCount);
        return new Result(fields, methods);
    }

    /**
     * 把同源类里名字像血量上限的 {@code static} 字段
     * （名字含 maxhealth / hurtlimit / healthlimit / maxhp）原地乘以 {@code ratio}（0 &lt; ratio &lt; 1），至少留 1。
     *
     * @return 本次实际原地改过的源码字段数（每个字段只改一次）
     */
    public static int lowerItsSource(LivingEntity entity, float ratio) {
        // The ratio must lie strictly between 0 and 1, so this can only lower values. For example,
        // 500.0 with ratio 0.3 becomes 150.0, while 2.0 would give 0.6 and is floored to 1.
        if (entity == null || !Float.isFinite(ratio) || ratio <= 0f || ratio >= 1f) {
            return 0;
        }
        int changed = 0;
        try {
            // Only static double or float fields whose lowercased name contains one of the four
            // fragments qualify; instance fields and other numeric types are left alone.
            for (Class<?> c : EternityMirrorWriter.sameOriginClassesOf(entity)) {
                for (Field f : c.getDeclaredFields()) {
                    try {
                        if (!Modifier.isStatic(f.getModifiers())) {
                            continue;
                        }
                        Class<?> t = f.getType();
                        if (t != double.class && t != float.class) {
                            continue;
                        }
                        String n = f.getName().toLowerCase(Locale.ROOT);
                        if (!(n.contains("maxhealth") || n.contains("hurtlimit")
                                || n.contains("healthlimit") || n.contains("maxhp"))) {
                            continue;
                        }
                        // setAccessible runs before the key is recorded, so a field that refuses
                        // access is skipped unmarked and is tried again on a later call.
                        f.setAccessible(true);
                        String key = c.getName() + "#" + f.getName();
                        // Set.add returns false for a key already present, which keeps repeated
                        // calls from compounding the cut; without it, ratio 0.5 applied twice
                        // would leave a quarter.
                        if (!SOURCE_LOWERED.add(key)) {
                            continue; // 已经改过一次
                        }
                        if (t == double.class) {
                            double v = f.getDouble(null);
                            if (Double.isFinite(v) && v > 0) {
                                f.setDouble(null, Math.max(1d, v * ratio));
                                changed++;
                                LogUtils.getLogger().info("[eternity] 血量源：{}.{} {} → {}",
                                        c.getSimpleName(), f.getName(), String.format(Locale.ROOT, "%.1f", v),
                                        String.format(Locale.ROOT, "%.1f", v * ratio));
                            }
                        } else {
                            float v = f.getFloat(null);
                            if (Float.isFinite(v) && v > 0) {
                                f.setFloat(null, Math.max(1f, v * ratio));
                                changed++;
                                LogUtils.getLogger().info("[eternity] 血量源：{}.{} {} → {}",
                                        c.getSimpleName(), f.getName(), String.format(Locale.ROOT, "%.1f", v),
                                        String.format(Locale.ROOT, "%.1f", v * ratio));
                            }
                        }
                    } catch (Throwable ignored) {
                        // 单个字段搬不动就跳过
                    }
                }
            }
        } catch (Throwable ignored) {
            // 整条源码级改写走不通就放弃，不影响其它兜底
        }
        return changed;
    }

    /**
     * 调「它自己写死的深度改血入口」：静态方法 {@code boolean f(LivingEntity, float)}。
     * 按「血量相关的类名 + 参数是 (实体, float) + 返回 boolean」找，调到第一个就返回 true。
     */
    public static boolean callTheirDeepWriter(LivingEntity entity, float realHealth) {
        // A non-finite realHealth aborts before any class is scanned; a negative one is clamped to
        // 0 when passed in.
        if (entity == null || !Float.isFinite(realHealth)) {
            return false;
        }
        try {
            for (Class<?> c : EternityMirrorWriter.sameOriginClassesOf(entity)) {
                String cn_ = c.getSimpleName().toLowerCase(Locale.ROOT);
                if (!(cn_.contains("health") || cn_.contains("hp") || cn_.contains("life"))) {
                    continue; // 只动血量相关的类，别碰别的
                }
                for (Method m : c.getDeclaredMethods()) {
                    try {
                        Class<?>[] pts = m.getParameterTypes();
                        if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == boolean.class
                                && pts.length == 2 && pts[0] == LivingEntity.class && pts[1] == float.class) {
                            m.setAccessible(true);
                            Object ok = m.invoke(null, entity, Math.max(0f, realHealth));
                            EternityLog.debug("[eternity] 钝器：调用了它自己的深度改血入口 {}.{} ⇒ {}",
                                    c.getSimpleName(), m.getName(), ok);
                            // Returns true once invoke completes, whatever boolean the method
                            // returned; an invoke that throws falls through to the next method
                            // instead.
                            return true;
                        }
                    } catch (Throwable ignored) {
                        // 这个对不上就试下一个
                    }
                }
            }
        } catch (Throwable ignored) {
            // 找不到就放弃——不影响其它兜底
        }
        return false;
    }

    // ---------------------------------------------------------------- 字段原地改写

    private static final int MAX_FIELDS = 128;
    /**
     * MAX_FIELDS above caps the cells rewritten per sweep, array cells included; this caps how
     * many setter candidates callSetters collects.
     */
    private static final int MAX_METHODS = 64;
    /** 诊断：上次收集到的候选方法数。 */
    private static volatile int lastCandidateCount = 0;

    /** 沿类继承链 + 数组格，把可写的血量字段都原地乘 ratio 写回。返回改过的字段数（含数组格）。 */
    private static int sweepFields(LivingEntity entity, float ratio) {
        int changed = 0;
        Class<?> c = entity.getClass();
        // Walks up from the runtime class. LivingEntity's own fields are still swept before the
        // break below, and the walk also ends as soon as 128 cells have changed.
        while (c != null && c != Object.class && changed < MAX_FIELDS) {
            for (Field f : c.getDeclaredFields()) {
                if (changed >= MAX_FIELDS) {
                    break;
                }
                try {
                    f.setAccessible(true);
                    boolean isStatic = Modifier.isStatic(f.getModifiers());
                    Object target = isStatic ? null : entity;
                    Class<?> t = f.getType();
                    // Static fields are touched only for ratio ≤ 0.5, so 0.4 scales them but 0.6
                    // leaves them alone.
                    if (isStatic && ratio > 0.5f) {
                        continue; // 比例 > 0.5 时不碰静态字段（静态的是跨实例共用状态）
                    }
                    if (t == float.class) {
                        float v = f.getFloat(target);
                        if (!looksLikeHealth(v)) {
                            continue;
                        }
                        float nv = Math.max(0f, v * ratio);
                        // A write happens only when the value actually changes, so ratio 1 writes
                        // and counts nothing here.
                        if (nv != v) {
                            setFloat(target, f, nv);
                            changed++;
                        }
                    } else if (t == double.class) {
                        double v = f.getDouble(target);
                        // The same (0, 200000] window as looksLikeHealth, applied to doubles.
                        if (!Double.isFinite(v) || v <= 0 || v > CEILING_D) {
                            continue;
                        }
                        double nv = Math.max(0d, v * ratio);
                        if (nv != v) {
                            f.setDouble(target, nv);
                            changed++;
                        }
                    } else if (t == int.class) {
                        int v = f.getInt(target);
                        // int and long values are truncated after scaling: 7 with ratio 0.5 gives
                        // 3.5, which is stored as 3.
                        if (v <= 0 || v > HEALTH_CEILING) {
                            continue;
                        }
                        int nv = (int) Math.max(0, v * ratio);
                        if (nv != v) {
                            f.setInt(target, nv);
                            changed++;
                        }
                    } else if (t == long.class) {
                        long v = f.getLong(target);
                        if (v <= 0 || v > HEALTH_CEILING) {
                            continue;
                        }
                        long nv = (long) Math.max(0, v * ratio);
                        if (nv != v) {
                            f.setLong(target, nv);
                            changed++;
                        }
                    } else if (t.isArray()) {
                        // The remaining budget is passed down, so nested array cells share the
                        // 128-cell cap with plain fields.
                        changed += sweepArray(f.get(target), ratio, MAX_FIELDS - changed);
                    }
                } catch (Throwable ignored) {
                    // 单个字段搬不动就跳过
                }
            }
            if (c == LivingEntity.class) {
                break; // 不往原版层级再越过去
            }
            c = c.getSuperclass();
        }
        return changed;
    }

    /** 递归乘数组里的 float / double 格（只改像血量的值）。 */
    private static int sweepArray(Object arr, float ratio, int budget) {
        int changed = 0;
        // A null array or an exhausted budget contributes nothing.
        if (arr == null || budget <= 0) {
            return 0;
        }
        try {
            int len = Array.getLength(arr);
            Class<?> ct = arr.getClass().getComponentType();
            for (int i = 0; i < len && changed < budget; i++) {
                if (ct == float.class) {
                    float v = Array.getFloat(arr, i);
                    if (!looksLikeHealth(v)) {
                        continue;
                    }
                    float nv = Math.max(0f, v * ratio);
                    if (nv != v) {
                        Array.setFloat(arr, i, nv);
                        changed++;
                    }
                } else if (ct == double.class) {
                    double v = Array.getDouble(arr, i);
                    if (!Float.isFinite((float) v) || v <= 0 || v > CEILING_D) {
                        continue;
                    }
                    Array.setDouble(arr, i, Math.max(0d, v * ratio));
                    changed++;
                } else if (ct.isArray() || !ct.isPrimitive()) {
                    changed += sweepArray(Array.get(arr, i), ratio, budget - changed);
                }
            }
        } catch (Throwable ignored) {
            // 数组读不动就放弃
        }
        return changed;
    }

    /** 真血的量级：有限、为正、不超上限。 */
    private static boolean looksLikeHealth(float v) {
        // Inclusive at the top: 200000 passes and 200000.5 does not. Zero, negatives, NaN and
        // infinities all fail.
        return Float.isFinite(v) && v > 0f && v <= HEALTH_CEILING;
    }

    /** 直接写被拒时，退到 VarHandle 再试一次。 */
    private static void setFloat(Object target, Field f, float v) throws Throwable {
        // Used for float fields only. The fallback builds a private lookup on the target's runtime
        // class and finds the field there by name. Anything it throws propagates to sweepFields,
        // which skips that field.
        try {
            f.setFloat(target, v);
        } catch (IllegalAccessException refused) {
            MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(target.getClass(), MethodHandles.lookup());
            lookup.findVarHandle(target.getClass(), f.getName(), float.class).set(target, v);
        }
    }

    // ---------------------------------------------------------------- 调「改血方法」

    /**
     * 候选 = 继承链上（到 LivingEntity 为止）的非静态方法：有参数、至少一个 float 参数、返回 void 或 boolean，
     * 排除 toString / equals / hashCode，命名不限。逐个用「真血 × ratio」调一遍。
     */
    private static int callSetters(LivingEntity entity, float ratio) {
        int called = 0;
        Class<?> c = entity.getClass();
        // 先收集候选
        List<Method> candidates = new ArrayList<>();
        // Collects from the runtime class up to and including LivingEntity. Once 64 candidates are
        // held, each remaining class's inner loop stops at its first method.
        while (c != null && c != Object.class) {
            for (Method m : c.getDeclaredMethods()) {
                if (candidates.size() >= MAX_METHODS) {
                    break;
                }
                try {
                    if (Modifier.isStatic(m.getModifiers())) {
                        continue; // 跳过静态方法
                    }
                    String nm = m.getName().toLowerCase(Locale.ROOT);
                    if (Modifier.isStatic(m.getModifiers()) || nm.equals("<init>") || nm.equals("<clinit>")) {
                        continue; // 构造 / 静态初始化改不了实例血
                    }
                    if (m.getParameterCount() == 0) {
                        continue; // 跳过零参方法
                    }
                    if (nm.equals("tostring") || nm.equals("equals") || nm.equals("hashcode")) {
                        continue; // 这几个不写血
                    }
                    Class<?> ret = m.getReturnType();
                    if (!(ret == void.class || ret == boolean.class)) {
                        continue; // 只要 void / boolean 返回
                    }
                    // A method qualifies if any parameter, not necessarily the first, is a
                    // primitive float; a Float wrapper does not count.
                    boolean hasFloat = false;
                    for (Class<?> p : m.getParameterTypes()) {
                        if (p == float.class) {
                            hasFloat = true;
                        }
                    }
                    if (!hasFloat) {
                        continue;
                    }
                    candidates.add(m);
                } catch (Throwable ignored) {
                    // 这个方法扫不动就跳过
                }
            }
            if (c == LivingEntity.class) {
                break;
            }
            c = c.getSuperclass();
        }
        // Stored before invoking, so it reflects candidates found, not calls that succeeded.
        lastCandidateCount = candidates.size();
        // 再调
        for (Method m : candidates) {
            try {
                m.setAccessible(true);
                // 优先读存储的真血，读不到再退回面板血量
                float current = EternityMirrorWriter.readTrueHealth(
                        EternityMirrorWriter.storeOwnerOf(entity), entity.m_20148_());
                // !(current > 0f) also catches NaN, so NaN, zero or negative values fall back to
                // m_21223_, which is used as it comes.
                if (!(current > 0f) || !Float.isFinite(current)) {
                    current = entity.m_21223_(); // 真值读不动再退回面板
                }
                Object[] args = buildArgs(m, current * ratio, entity);
                if (args == null) {
                    continue;
                }
                // called counts invocations that returned without throwing, whatever their effect
                // on health.
                m.invoke(entity, args);
                called++;
            } catch (Throwable ignored) {
                // 调不通就下一个
            }
        }
        return called;
    }

    /**
     * 根据参数类型填值：float / double→缩后的血，int/boolean→0/false，能装下它自己的参数填它自己，
     * 其余引用填 null；其余基元填不出就放弃。
     */
    private static Object[] buildArgs(Method m, float targetHealth, LivingEntity entity) {
        // Take a method with parameters (DamageSource, float), health 40 and ratio 0.5: its
        // arguments become (null, 20.0f). Any long, short, byte or char parameter makes the whole
        // method skipped.
        Class<?>[] pts = m.getParameterTypes();
        Object[] args = new Object[pts.length];
        for (int i = 0; i < pts.length; i++) {
            Class<?> p = pts[i];
            if (p == float.class) {
                args[i] = Math.max(0f, targetHealth);
            } else if (p == double.class) {
                args[i] = (double) Math.max(0f, targetHealth);
            } else if (p == int.class) {
                args[i] = 0;
            } else if (p == boolean.class) {
                args[i] = Boolean.FALSE;
            } else if (p.isInstance(entity)) {
                args[i] = entity;
            } else {
                if (p.isPrimitive()) {
                    return null; // 其余基元凑不齐就放弃
                }
                args[i] = null;
            }
        }
        return args;
    }

}
