/*
 * Sends debug messages to the info log only when verbose, a flag read once at class load from the
 * eternity.verbose property or from ETERNITY_VERBOSE set to 1 or true.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

public final class EternityLog {
    private static final boolean VERBOSE = Boolean.getBoolean("eternity.verbose")
            || "1".equals(System.getenv("ETERNITY_VERBOSE"))
            || "true".equalsIgnoreCase(System.getenv("ETERNITY_VERBOSE"));

    private EternityLog() {
    }

    public static boolean verbose() {
        return VERBOSE;
    }

    public static void debug(String message, Object... args) {
        if (VERBOSE) {
            LogUtils.getLogger().info(message, args);
        }
    }

}
