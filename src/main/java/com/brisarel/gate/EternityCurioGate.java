package com.brisarel.gate;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bridge between the rewritten slot writers and the mod's curio write guard. The agent puts this
 * class on the bootstrap path, so it uses only java.* types: the guard is held as a plain Object
 * and reached through method handles on its public deny, denyExtract and denyReplace methods.
 * Without a guard every hook answers false, so the write goes through.
 */
public final class EternityCurioGate {

    private static final AtomicLong ASKED = new AtomicLong();
    private static final AtomicLong DENIED = new AtomicLong();

    private static volatile Object guard;
    private static volatile MethodHandle deny;
    private static volatile MethodHandle denyExtract;
    private static volatile MethodHandle denyReplace;

    private EternityCurioGate() {}

    /**
     * Takes the guard instance. deny(Object,int,Object) is required; denyExtract and denyReplace
     * are optional. Returns false, leaving the previous guard in place, if deny cannot be found.
     */
    public static boolean install(final Object target) {
        if (target == null) {
            return false;
        }
        final MethodHandles.Lookup lookup = MethodHandles.publicLookup();
        final Class<?> type = target.getClass();
        final MethodHandle d;
        try {
            d = lookup.findVirtual(type, "deny",
                    MethodType.methodType(boolean.class, Object.class, int.class, Object.class)).bindTo(target);
        } catch (final Throwable t) {
            return false;
        }
        denyExtract = optional(lookup, type, target, "denyExtract",
                MethodType.methodType(boolean.class, Object.class, int.class, Object.class));
        denyReplace = optional(lookup, type, target, "denyReplace",
                MethodType.methodType(boolean.class, Object.class, int.class, Object.class, Object.class));
        deny = d;
        guard = target;
        return true;
    }

    private static MethodHandle optional(final MethodHandles.Lookup lookup, final Class<?> type, final Object target,
                                         final String name, final MethodType shape) {
        try {
            return lookup.findVirtual(type, name, shape).bindTo(target);
        } catch (final Throwable t) {
            return null;
        }
    }

    /**
     * Called at the head of a rewritten setStackInSlot(int, ItemStack). True drops the write.
     */
    public static boolean deny(final Object handler, final int slot, final Object stack) {
        ASKED.incrementAndGet();
        final MethodHandle h = deny;
        if (h == null) {
            return false;
        }
        try {
            final boolean no = (boolean) h.invokeExact(handler, slot, stack);
            if (no) {
                DENIED.incrementAndGet();
            }
            return no;
        } catch (final Throwable ignored) {
            return false;
        }
    }

    /**
     * Called at the head of a rewritten extractItem(int, int, boolean) with the stack now in the
     * slot. True makes the extraction return nothing.
     */
    public static boolean denyExtract(final Object handler, final int slot, final Object current) {
        ASKED.incrementAndGet();
        final MethodHandle h = denyExtract;
        if (h == null) {
            return false;
        }
        try {
            final boolean no = (boolean) h.invokeExact(handler, slot, current);
            if (no) {
                DENIED.incrementAndGet();
            }
            return no;
        } catch (final Throwable ignored) {
            return false;
        }
    }

    /**
     * Called at the head of a rewritten NonNullList.set(int, Object) with the element now at that
     * index. True keeps the old element.
     */
    public static boolean denyReplace(final Object container, final int slot, final Object incoming, final Object current) {
        final MethodHandle h = denyReplace;
        if (h == null || incoming == current) {
            return false;
        }
        ASKED.incrementAndGet();
        try {
            final boolean no = (boolean) h.invokeExact(container, slot, incoming, current);
            if (no) {
                DENIED.incrementAndGet();
            }
            return no;
        } catch (final Throwable ignored) {
            return false;
        }
    }

    /**
     * [0] writes asked about, [1] writes refused, [2] 1 when a guard is installed, else 0.
     */
    public static long[] stats() {
        return new long[]{ASKED.get(), DENIED.get(), guard != null ? 1L : 0L};
    }
}
