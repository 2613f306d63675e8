package com.brisarel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Getter overrides. on registers a function for one method (owner class, name, descriptor) and
 * asks the agent to wrap that method's return value; apply retransforms the owner so the
 * registered overrides take effect. The rewritten method calls value* with its own result, and
 * the function's answer is returned instead. Without the agent nothing is rewritten.
 */
public final class EternityGetterGate {

    /**
     * owner, name and desc identify the getter; self is the receiver (null for a static method);
     * value is the getter's own result, boxed. The answer replaces it (null keeps it).
     */
    @FunctionalInterface
    public interface Getter {
        Object apply(Class<?> owner, String name, String desc, Object self, Object value);
    }

    private static final Map<String, Getter> HOOKS = new ConcurrentHashMap<>();

    private EternityGetterGate() {}

    private static String key(Class<?> owner, String name, String desc) {
        return owner.getName() + '.' + name + desc;
    }

    /**
     * Registers (or replaces) the override and retransforms the owner at once when the agent is
     * there. Returns true if the agent accepted the getter.
     */
    public static boolean on(Class<?> owner, String name, String desc, Getter getter) {
        if (owner == null || name == null || desc == null || getter == null) {
            return false;
        }
        HOOKS.put(key(owner, name, desc), getter);
        boolean watched = EternityGate.watchGetter(owner, name, desc);
        if (watched) {
            EternityGate.refresh(owner);
        }
        return watched;
    }

    /**
     * Retransforms the owner so that every override registered for it is in place. Returns 1 if
     * the class was rewritten, else 0.
     */
    public static int apply(Class<?> owner) {
        if (owner == null) {
            return 0;
        }
        return EternityGate.refresh(owner);
    }

    private static Object ask(Class<?> owner, String name, String desc, Object self, Object value) {
        Getter g = HOOKS.get(key(owner, name, desc));
        if (g == null) {
            return value;
        }
        try {
            Object out = g.apply(owner, name, desc, self, value);
            return out == null ? value : out;
        } catch (Throwable ignored) {
            return value;
        }
    }

    // Called from rewritten getters, one per return kind. An answer of the wrong kind keeps the
    // original value.

    public static float valueF(Class<?> owner, String name, String desc, Object self, float value) {
        return ask(owner, name, desc, self, value) instanceof Number n ? n.floatValue() : value;
    }

    public static double valueD(Class<?> owner, String name, String desc, Object self, double value) {
        return ask(owner, name, desc, self, value) instanceof Number n ? n.doubleValue() : value;
    }

    public static int valueI(Class<?> owner, String name, String desc, Object self, int value) {
        return ask(owner, name, desc, self, value) instanceof Number n ? n.intValue() : value;
    }

    public static long valueJ(Class<?> owner, String name, String desc, Object self, long value) {
        return ask(owner, name, desc, self, value) instanceof Number n ? n.longValue() : value;
    }

    public static boolean valueZ(Class<?> owner, String name, String desc, Object self, boolean value) {
        return ask(owner, name, desc, self, value) instanceof Boolean b ? b : value;
    }

    /**
     * For reference returns; the rewritten method casts the answer back to its return type, so an
     * answer of another type keeps the original.
     */
    public static Object valueL(Class<?> owner, String name, String desc, Object self, Object value, Class<?> type) {
        Object out = ask(owner, name, desc, self, value);
        return type != null && type.isInstance(out) ? out : value;
    }
}
