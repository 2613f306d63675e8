// Stand-in for Mojang's LogUtils (not the real game): an slf4j Logger named after the calling class.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private LogUtils() {
    }

    public static Logger getLogger() { return LoggerFactory.getLogger(WALKER.getCallerClass()); }
}
