/*
 * Scales health-like values held by objects that a living entity hands out through its own
 * methods. reach asks gettersOf for the entity's no-argument instance methods, skipping any whose
 * declared return type is primitive, array, enum, java.* or net.minecraft*. It invokes each one
 * and treats a non-null result outside java., net.minecraft. and net.minecraftforge. as an inner.
 * Each inner is changed twice: innerFields multiplies positive float fields up to CEILING by
 * ratio, then innerSetters calls matching methods with a value built from readNumeric. Each
 * reflective step is wrapped, so a failure only skips that candidate, and the total count is
 * logged and returned.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.entity.LivingEntity;

/**
 * 给「套壳只认壳」的 boss 一条泛化出路：不认具体模组 id，而是扫 boss 本体身上「无参数的
 * getter 方法」，返回的对象若不是 JDK / 游戏自带的类，就当那是本体委托管血的 inner，
 * 继续在它身上按比例改血。
 *
 * <p>任何反射都无条件 try/catch——getter 抛错 / inner 没管血 / 动不了，统统跳过，
 * 这种情况下返回 0。
 */
public final class EternityDelegation {

    /**
     * Upper bound for a float to count as health; values above it, zero, negatives, NaN and
     * infinities are left alone by innerFields and readNumeric.
     */
    private static final float CEILING = 200_000f;
    /** getter 扫多少个就停——防一个活体挂一堆 getter 把服务端拖住。 */
    private static final int MAX_GETTERS = 48;
    /** inner 侧最多改动的次数，作为字段扫描的预算。 */
    private static final int MAX_INNER = 32;

    private EternityDelegation() {}

    /**
     * 按流程把血量比例联动到 target 委托的 inner 上，返回这次动到的处数（0 = 没动着）。
     *
     * @param target 被命中的活体 —— 即「对面露出来的壳子」
     * @param ratio  血量缩放比例，≥ 0
     */
    public static int reach(LivingEntity target, float ratio) {
        // NaN, infinite and negative ratios are rejected up front; a ratio of 0 is allowed and
        // drives matched values to 0, while 1 leaves fields untouched because next then equals
        // now.
        if (target == null || !Float.isFinite(ratio) || ratio < 0f) return 0;
        int changed = 0;
        int getters = 0;
        int inners = 0;
        List<String> hits = new ArrayList<>();
        try {
            // gettersOf already stops at MAX_GETTERS, so the check below is a second guard on the
            // same limit; getters counts every method tried, including ones whose invoke fails.
            for (Method getter : gettersOf(target)) {
                if (getters >= MAX_GETTERS) break;
                getters++;
                Object inner;
                try {
                    getter.setAccessible(true);
                    inner = getter.invoke(target);
                } catch (Throwable ignored) { continue; }          // 这个 getter 调不动——跳过
                // Skips getters that return nothing or the entity itself, so the entity is never
                // treated as its own inner.
                if (inner == null || inner == target) continue;
                String cls = inner.getClass().getName();
                // Checks the runtime class on top of gettersOf's declared-type filter: a getter
                // declared to return an interface can still hand back a JDK, game or Forge object,
                // and that object is skipped here.
                if (cls.startsWith("java.") || cls.startsWith("net.minecraft.")
                        || cls.startsWith("net.minecraftforge.")) continue;
                int here = 0;
                // The field budget shrinks by what earlier inners used: with MAX_INNER 32 and 30
                // changes so far, this inner may change at most 2 fields. innerSetters takes no
                // budget, yet its calls still count toward inners, so the budget can reach zero or
                // below, after which innerFields changes nothing.
                try { here += innerFields(inner, ratio, MAX_INNER - inners); } catch (Throwable ignored) {}
                try { here += innerSetters(inner, ratio); } catch (Throwable ignored) {}
                // Only inners where something changed are counted and listed, so hits holds getter
                // name, inner class simple name and count for the log line.
                if (here > 0) {
                    inners += here;
                    changed += here;
                    hits.add(getter.getName() + "() → " + inner.getClass().getSimpleName() + "（" + here + " 处）");
                }
            }
        } catch (Throwable ignored) {}                             // 这个活体啃不动——原样放过
        // Logs once per call even when nothing changed; the hit list is appended only when it is
        // non-empty.
        LogUtils.getLogger().info("[eternity] 委托链：{} 看了 {} 个无参方法，动到 {} 处{}",
                target.getClass().getSimpleName(), getters, changed,
                hits.isEmpty() ? "" : "（" + String.join("；", hits) + "）");
        return changed;
    }

    /** target 沿类树往上收无参、非基本、非数组、非枚举、非 JDK/游戏内部 的方法。 */
    private static List<Method> gettersOf(LivingEntity target) {
        List<Method> result = new ArrayList<>();
        // Climbs from the runtime class toward Object, taking each class's declared methods, so
        // private and protected ones count; an inherited method is seen only on the class that
        // declares it.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // This break leaves only the current class's loop; the outer loop still climbs,
                // but each later class breaks at once, so the list holds at most MAX_GETTERS
                // methods in subclass-first order.
                if (result.size() >= MAX_GETTERS) break;
                try {
                    if (Modifier.isStatic(method.getModifiers())) continue;
                    if (method.getParameterCount() != 0) continue;
                    Class<?> ret = method.getReturnType();
                    if (ret.isPrimitive() || ret.isArray() || ret.isEnum()) continue;
                    // The prefix here is net.minecraft without a trailing dot, so it also excludes
                    // net.minecraftforge return types.
                    if (ret.getName().startsWith("java.") || ret.getName().startsWith("net.minecraft")) continue;
                    result.add(method);
                } catch (Throwable ignored) {}
            }
            // The check comes after the scan, so LivingEntity's own declared methods are still
            // included.
            if (type == LivingEntity.class) break;                 // 再往上是 Entity——不按活体处理
        }
        return result;
    }

    /** 直接按比例改 inner 里像血量的 float 字段（>0 且不超过 CEILING）。 */
    private static int innerFields(Object inner, float ratio, int budget) {
        int changed = 0;
        // Only fields declared on the inner's runtime class are scanned, not those of its
        // superclasses.
        for (Field field : inner.getClass().getDeclaredFields()) {
            if (changed >= budget) break;
            try {
                if (Modifier.isStatic(field.getModifiers()) || field.getType() != float.class) continue;
                field.setAccessible(true);
                float now = field.getFloat(inner);
                // Worked example: with ratio 0.5, a field holding 400 becomes 200, while a field
                // at 0, at 250000 or holding NaN is skipped.
                if (!Float.isFinite(now) || now <= 0f || now > CEILING) continue;
                float next = Math.max(0f, now * ratio);
                // Unchanged values are skipped, so a ratio of 1 spends no budget and counts no
                // changes.
                if (next == now) continue;
                try {
                    field.setFloat(inner, next);
                } catch (IllegalAccessException refused) {
                    // final 字段 setFloat 不中——走 Lookup 的 VarHandle 硬写
                    MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(inner.getClass(), MethodHandles.lookup());
                    // Fallback when the reflective write is refused: a private lookup into the
                    // inner's class yields a VarHandle for the same field; if this also throws,
                    // the outer catch skips the field uncounted.
                    lookup.findVarHandle(inner.getClass(), field.getName(), float.class).set(inner, next);
                }
                // Counted only after one of the two writes has returned without throwing.
                changed++;
            } catch (Throwable ignored) {}
        }
        return changed;
    }

    /** 反向扫：调 inner 上名字带 health/hp/life/value/core、收 float/double 的 setter。 */
    private static int innerSetters(Object inner, float ratio) {
        int called = 0;
        // Scans the inner's own declared methods; unlike innerFields there is no budget, so every
        // matching method may be called.
        for (Method method : inner.getClass().getDeclaredMethods()) {
            try {
                if (Modifier.isStatic(method.getModifiers())) continue;
                String name = method.getName().toLowerCase(Locale.ROOT);
                // Lowercase substring test, so names such as setHealth, updateValue or addLife all
                // qualify.
                if (!(name.contains("health") || name.contains("hp") || name.contains("life")
                        || name.contains("value") || name.contains("core"))) continue;
                Class<?> ret = method.getReturnType();
                // Only void or boolean returns qualify, and the returned value is ignored.
                if (ret != void.class && ret != boolean.class) continue;
                Class<?>[] params = method.getParameterTypes();
                int floats = 0;
                // Up to two parameters are accepted; each must be float, double, another
                // primitive, or a reference type the inner is an instance of, and at least one
                // must be float or double.
                boolean usable = params.length <= 2;
                for (Class<?> p : params) {
                    if (p == float.class || p == double.class) floats++;
                    else if (!p.isPrimitive() && !p.isInstance(inner)) { usable = false; break; }
                }
                if (!usable || floats == 0) continue;
                // readNumeric runs per matched method after innerFields has already scaled fields
                // in this same reach call, so with ratio 0.5 a field that was 400 reads as 200 and
                // the method receives 100.
                float current = readNumeric(inner);                // 以 inner 当前的血为基准，读不出按 1
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    // Every float or double parameter gets the same scaled value; any other
                    // parameter gets the inner itself, which only suits reference parameters.
                    if (params[i] == float.class) args[i] = Math.max(0f, current * ratio);
                    else if (params[i] == double.class) args[i] = (double) Math.max(0f, current * ratio);
                    else args[i] = inner;                           // 其余参数喂 inner 自己
                }
                method.setAccessible(true);
                method.invoke(inner, args);
                // Counted only when invoke returns normally; an exception from the call or from
                // mismatched arguments skips the method.
                called++;
            } catch (Throwable ignored) {}
        }
        return called;
    }

    /** inner 里第一个像血量的 float 字段（>0、未到顶）——读血用。 */
    private static float readNumeric(Object inner) {
        try {
            // Same selection rule as innerFields: the first non-static float field in
            // getDeclaredFields order that is finite, positive and at most CEILING. A failure on
            // any field ends the whole search and falls through to 1.
            for (Field field : inner.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType() != float.class) continue;
                field.setAccessible(true);
                float value = field.getFloat(inner);
                if (Float.isFinite(value) && value > 0f && value <= CEILING) return value;
            }
        } catch (Throwable ignored) {}
        return 1f;                                                 // 读不出就按 1 走
    }
}
