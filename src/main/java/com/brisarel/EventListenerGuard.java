package com.brisarel;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Runs one event listener's body so that a failure in it is logged under the listener's label and
 * does not escape into the event bus, where it would stop the other listeners of the same event.
 */
public final class EventListenerGuard {

    private static final Logger LOGGER = LogUtils.getLogger();

    private EventListenerGuard() {}

    public static void run(String label, Runnable body) {
        try {
            body.run();
        } catch (Throwable t) {
            LOGGER.error("[eternity] listener {} failed", label, t);
        }
    }
}
