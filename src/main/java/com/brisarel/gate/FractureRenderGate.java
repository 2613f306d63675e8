/*
 * Holds process-wide rendering hooks. open registers a capture function bound to the calling
 * thread, and buffer forwards layers to it only from that thread until close. Separately, observe
 * stores a method handle that bar invokes with its own arguments whenever one is set.
 */
package com.brisarel.gate;

import java.lang.invoke.MethodHandle;
import java.util.function.Function;

public final class FractureRenderGate {

    private static volatile Function<Object, Object> sink;

    private static volatile Thread owner;

    private static volatile MethodHandle observer;

    public static void open(final Function<Object, Object> capture) {
        sink = capture;
        // Binding to the thread means buffer calls from any other thread get null instead of
        // reaching the sink.
        owner = Thread.currentThread();
    }

    public static void close() {
        // Clearing owner first makes buffer return null at once, even before sink is dropped.
        owner = null;
        sink = null;
    }

    public static Object buffer(final Object layer) {
        if (owner != Thread.currentThread()) {
            return null;
        }
        final Function<Object, Object> f = sink;
        return f == null ? null : f.apply(layer);
    }

    public static void observe(final MethodHandle listener) {
        observer = listener;
    }

    public static void bar(final Object overlay, final int x, final int y, final Object event, final MethodHandle draw) {
        final MethodHandle listener = observer;
        if (listener == null) {
            return;
        }
        try {
            // invokeExact needs the handle's type to be exactly (Object, int, int, Object,
            // MethodHandle) returning void; a mismatch throws WrongMethodTypeException, which is
            // swallowed like any other listener failure.
            listener.invokeExact(overlay, x, y, event, draw);
        } catch (final Throwable ignored) {
        }
    }

    private FractureRenderGate() {}
}
