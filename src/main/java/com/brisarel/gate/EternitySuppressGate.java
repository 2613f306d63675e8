/*
 * Tracks, per thread, a nested suppression scope during which the clamp methods return zero, false
 * or an empty map instead of their argument. begin and end must be paired. begin raises a depth
 * counter, stamps the time and sets a flag when the installed predicate accepts the entity. The
 * flag is cleared only when depth returns to zero. active also treats a scope older than half a
 * second as stale and resets it.
 */
package com.brisarel.gate;

import java.util.Collections;
import java.util.Map;
import java.util.function.Predicate;

public final class EternitySuppressGate {

    /**
     * Set through install; until then begin never sets the flag, so every clamp passes its value
     * through.
     */
    private static volatile Predicate<Object> filter;

    public static volatile boolean ready;

    /**
     * Slot 0 is the nesting depth, slot 1 the suppress flag (0 or 1), and slot 2 the nanoTime of
     * the latest begin.
     */
    private static final ThreadLocal<long[]> STATE = ThreadLocal.withInitial(() -> new long[]{0L, 0L, 0L});

    private static final long EXPIRE_NANOS = 500_000_000L;

    private EternitySuppressGate() {}

    public static void install(final Predicate<?> predicate) {
        // The cast is unchecked, so a predicate that cannot handle the objects begin receives
        // throws inside test, and begin swallows that.
        filter = (Predicate<Object>) predicate;
    }

    public static void begin(final Object entity) {
        final long[] s = STATE.get();
        // Depth and timestamp are updated before the null checks, so every begin needs a matching
        // end even when no filter is installed.
        s[0] += 1L;
        s[2] = System.nanoTime();
        final Predicate<Object> f = filter;
        if (f == null || entity == null) {
            return;
        }
        final boolean yes;
        try {
            yes = f.test(entity);
        } catch (final Throwable ignored) {
            return;
        }
        if (yes) {
            s[1] = 1L;
        }
    }

    public static void end() {
        final long[] s = STATE.get();
        // Guarded so an unmatched end cannot push the depth below zero.
        if (s[0] > 0L) {
            s[0] -= 1L;
        }
        // The flag survives inner scopes: if an outer begin matched, nested begins that do not
        // match still leave suppression on until the outermost end.
        if (s[0] == 0L) {
            s[1] = 0L;
        }
    }

    public static boolean active() {
        final long[] s = STATE.get();
        if (s[0] == 0L || s[1] == 0L) {
            return false;
        }
        // Expiry counts from the most recent begin, not the outermost one; for example, a begin at
        // 0s followed by a nested begin at 0.4s stays active until 0.9s.
        if (System.nanoTime() - s[2] > EXPIRE_NANOS) {
            // Depth is zeroed too, so later end calls for the abandoned scopes are absorbed by the
            // depth guard in end.
            s[0] = 0L;
            s[1] = 0L;
            return false;
        }
        return true;
    }

    public static int clampInt(final int value) {
        return active() ? 0 : value;
    }

    public static float clampFloat(final float value) {
        return active() ? 0.0f : value;
    }

    public static double clampDouble(final double value) {
        return active() ? 0.0 : value;
    }

    public static boolean clampBool(final boolean value) {
        return active() ? false : value;
    }

    public static Map<?, ?> clampMap(final Map<?, ?> value) {
        return active() ? Collections.emptyMap() : value;
    }
}
