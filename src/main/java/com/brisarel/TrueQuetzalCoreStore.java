/*
 * Keeps a process-wide map from UUID to float, storing each value beside the bitwise complement of
 * its float bits so that a mismatch can be detected when it is read. put accepts a write only when
 * the first stack frame outside this class and java.* belongs to com.brisarel or
 * cn.ixvemex.generated; any other caller gets a warning log instead. get falls back on missing or
 * mismatched entries and resets non-finite or negative values, while repairIfTampered rewrites
 * mismatched entries with a value the caller supplies.
 */
package com.brisarel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 真羽蛇核心的充能池存储。
 *
 * <p>池子以 {@link UUID} 为键，每个条目与其按位取反的校验值一同保存；
 * 只接受本模组类与 {@code cn.ixvemex.generated.*} 生成类的写入，其它来路被拒绝并记录警告。
 */
public final class TrueQuetzalCoreStore {

    // 值与其按位取反一同保存，校验不符即视为被篡改。
    private record Entry(float value, int mirror) {
        /**
         * An entry passes only when mirror equals the complement of value's raw bits, so changing
         * either field alone makes this false.
         */
        boolean intact() {
            return mirror == ~Float.floatToIntBits(value);
        }
    }

    private static final Map<UUID, Entry> POOLS = new ConcurrentHashMap<>();

    private TrueQuetzalCoreStore() {}

    private static Entry entry(float value) {
        return new Entry(value, ~Float.floatToIntBits(value));
    }

    private static final Logger LOG = LoggerFactory.getLogger("eternity");

    /**
     * 写入池子。调用方不是本模组类或蓝图生成的类时拒绝写入，只记录一条警告。
     */
    public static void put(UUID id, float value) {
        if (id == null) return;
        if (!internalCaller()) {
            LOG.warn("[羽蛇] 拒绝外部直接写池子（当前 {} → 写入 {}，调用方 {}）",
                    get(id, 0F), value, callerName());
            return;
        }
        // entry() builds the matching mirror, so values written here always pass intact() until
        // something else replaces them.
        POOLS.put(id, entry(value));
    }

    /**
     * 跳过本类与 {@code java.*} 帧，按第一个其它帧的类名判断：
     * 只放过 {@code cn.ixvemex.generated.*} 与 {@code com.brisarel.*}。
     */
    private static boolean internalCaller() {
        // The first frame belongs to java.lang.Thread and is dropped by the java. prefix, and
        // frames of this class (put, internalCaller) are dropped too, so the decision rests on the
        // nearest outside frame only.
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            String cn = frame.getClassName();
            if (cn.equals(TrueQuetzalCoreStore.class.getName())) continue;
            if (cn.startsWith("java.")) continue;
            return cn.startsWith("cn.ixvemex.generated.") || cn.startsWith("com.brisarel.");
        }
        return false;
    }

    private static String callerName() {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            String cn = frame.getClassName();
            if (cn.equals(TrueQuetzalCoreStore.class.getName())) continue;
            if (cn.startsWith("java.")) continue;
            return cn;
        }
        return "?";
    }

    /** 读取池子；无池子或校验失败返回 {@code fallback}。 */
    public static float get(UUID id, float fallback) {
        Entry e = id == null ? null : POOLS.get(id);
        // A mismatched entry is not rewritten here; only repairIfTampered replaces it.
        if (e == null || !e.intact()) return fallback; // 从未写入过 / 校验失败
        float v = e.value();
        if (!Float.isFinite(v) || v < 0F) {
            // 非有限或负值：重置为 fallback（不小于 0），非有限的 fallback 按 0 处理
            float sane = Float.isFinite(fallback) ? Math.max(0F, fallback) : 0F;
            POOLS.put(id, entry(sane));
            return sane;
        }
        return v;
    }

    /** 池子是否已有该键的条目。 */
    public static boolean has(UUID id) {
        // This is also true for entries that fail the check, because it never calls intact().
        return id != null && POOLS.containsKey(id);
    }

    /**
     * 校验修复：若已存在的条目校验值不符（外部篡改），重写为 {@code cacheValue} 并返回
     * true。
     */
    public static boolean repairIfTampered(UUID id, float cacheValue) {
        if (id == null) return false;
        Entry e = POOLS.get(id);
        // Returns false for a missing key and for an entry that passes, so only an existing,
        // mismatched entry is rewritten.
        if (e == null || e.intact()) return false;
        POOLS.put(id, entry(cacheValue));
        return true;
    }

    public static void remove(UUID id) {
        if (id != null) POOLS.remove(id);
    }

    public static int size() { return POOLS.size(); }
}
