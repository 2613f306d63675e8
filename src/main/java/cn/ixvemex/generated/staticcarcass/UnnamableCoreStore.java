/*
 * Holds one float per UUID in a shared concurrent map, each stored beside a complement of its bit
 * pattern so a read can detect an entry whose two halves no longer agree. put admits a write only
 * after a stack check on who is calling; rejected writes are only logged. get is the reading path:
 * it falls back on missing or mismatched entries and rewrites entries that hold NaN, infinity or a
 * negative. repairIfTampered lets a caller restore a mismatched entry.
 */
package cn.ixvemex.generated.staticcarcass;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按 UUID 记录血池值的小池。每项带一份按位取反的校验值，用来识别被篡改的项；
 * 直接写入只接受来自本 mod 包内的调用方。
 */
public final class UnnamableCoreStore {
    private UnnamableCoreStore() {}

    /** 池项：mirror 为 value 位模式的按位取反，用作一致性校验。 */
    private record Entry(float value, int mirror) {
        /**
         * Example: 1.0f has bits 0x3F800000, so its mirror must be 0xC07FFFFF; a change to either
         * field alone breaks the match.
         */
        boolean intact() { return mirror == ~Float.floatToIntBits(value); }
    }

    /**
     * ConcurrentHashMap rejects null keys, which is why every public method checks carcassId for
     * null before touching the map.
     */
    private static final Map<UUID, Entry> POOLS = new ConcurrentHashMap<>();

    private static Entry entry(float v) {
        return new Entry(v, ~Float.floatToIntBits(v));
    }

    private static final Logger LOG = LoggerFactory.getLogger("eternity");

    /**
     * The stored value becomes increment itself, replacing any earlier value rather than adding to
     * it.
     */
    public static void put(UUID carcassId, float increment) {
        if (carcassId == null) return;
        if (!internalCaller()) {
            // The warning reads the current value through get, which may itself rewrite a bad
            // entry.
            LOG.warn("[?] 拒绝外部直接写池子（当前 {} → 写入 {}，调用方 {}）",
                get(carcassId, 0.0f), increment, callerName());
            return;
        }
        POOLS.put(carcassId, entry(increment));
    }

    /**
     * 取栈上第一个既非本类也非 {@code java.} 的调用方，判断它是否属于
     * {@code cn.ixvemex.generated.} 或 {@code com.brisarel.}。
     */
    private static boolean internalCaller() {
        // The Thread.getStackTrace frame is skipped by the java. prefix, and then this class's own
        // frames are skipped. The next frame decides the result, so any other prefix such as jdk.
        // counts as the caller.
        for (StackTraceElement f : Thread.currentThread().getStackTrace()) {
            String cls = f.getClassName();
            if (cls.equals(UnnamableCoreStore.class.getName()) || cls.startsWith("java.")) continue;
            return cls.startsWith("cn.ixvemex.generated.") || cls.startsWith("com.brisarel.");
        }
        // Reached only if every frame was skipped; that is treated as an outside caller.
        return false;
    }

    private static String callerName() {
        for (StackTraceElement f : Thread.currentThread().getStackTrace()) {
            String cls = f.getClassName();
            if (!cls.equals(UnnamableCoreStore.class.getName()) && !cls.startsWith("java.")) return cls;
        }
        return "?";
    }

    /** 读池值；项缺失或校验不符时返回 fallback。 */
    public static float get(UUID carcassId, float fallback) {
        Entry e = carcassId == null ? null : POOLS.get(carcassId);
        if (e != null && e.intact()) {
            float v = e.value();
            if (Float.isFinite(v) && v >= 0.0f) return v;
            // 值非有限或为负：改用 fallback（钳到非负）并当场重写
            float safe = Float.isFinite(fallback) ? Math.max(0.0f, fallback) : 0.0f;
            POOLS.put(carcassId, entry(safe));
            return safe;
        }
        // Missing or mismatched entries return fallback as given, unclamped, and nothing is
        // written.
        return fallback;
    }

    public static boolean has(UUID carcassId) {
        // Presence only: a mismatched entry still counts.
        return carcassId != null && POOLS.containsKey(carcassId);
    }

    /**
     * 若该项校验不符，用调用方给的 {@code trueValue} 重写并重新加校验。
     * 返回是否发生了重写。
     */
    public static boolean repairIfTampered(UUID carcassId, float trueValue) {
        if (carcassId == null) return false;
        Entry e = POOLS.get(carcassId);
        if (e != null && !e.intact()) {
            // trueValue is stored without clamping; a later get will replace it if it is negative
            // or not finite.
            POOLS.put(carcassId, entry(trueValue));
            return true;
        }
        return false;
    }

    /** 移除池项。 */
    public static void remove(UUID carcassId) {
        if (carcassId != null) POOLS.remove(carcassId);
    }

    public static int size() {
        return POOLS.size();
    }
}
