package com.brisarel;

import java.lang.reflect.Method;

/**
 * Bridge from the mod to its java agent (com.brisarel.agent.EternityAgent, started with
 * -javaagent on the mod's jar). The agent puts the com.brisarel.gate bridges on the bootstrap
 * path and rewrites the guarded game methods; this class only asks it to. Without the agent,
 * agentAvailable is false, install returns false and retransform returns 0, and nothing is
 * rewritten.
 */
public final class EternityGate {

    private static final String AGENT = "com.brisarel.agent.EternityAgent";
    private static final String CURIO_GATE = "com.brisarel.gate.EternityCurioGate";

    private EternityGate() {}

    /**
     * The agent class as the system loader holds it (the loader of -javaagent jars), or null.
     */
    private static Class<?> agent() {
        try {
            return Class.forName(AGENT, true, ClassLoader.getSystemClassLoader());
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Class<?> a = agent();
        if (a == null) {
            return null;
        }
        Method m = a.getMethod(name, types);
        return m.invoke(null, args);
    }

    /**
     * True once the agent has started in this JVM and can retransform classes.
     */
    public static boolean agentAvailable() {
        try {
            return Boolean.TRUE.equals(call("available", new Class<?>[0]));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Hands the curio write guard (an object with public deny/denyExtract/denyReplace methods) to
     * the bootstrap copy of EternityCurioGate, the one the rewritten slot writers call. Returns
     * false when the gate is not on the bootstrap path (no agent) or the guard lacks deny.
     */
    public static boolean install(Object guard) {
        if (guard == null) {
            return false;
        }
        try {
            Class<?> gate = Class.forName(CURIO_GATE, true, null);
            return Boolean.TRUE.equals(gate.getMethod("install", Object.class).invoke(null, guard));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Asks the agent to rewrite these classes (curio stack handlers' setStackInSlot and
     * extractItem, Entity's setPos and remove, registered getters). Returns how many of them were
     * actually changed; 0 without the agent.
     */
    public static int retransform(Class<?>[] classes) {
        if (classes == null || classes.length == 0) {
            return 0;
        }
        try {
            Object n = call("retransform", new Class<?>[]{Class[].class}, (Object) classes);
            return n instanceof Integer i ? i : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Retransforms one class again (after a getter was registered for it) without asking for the
     * curio handler and Entity rules. Returns 1 if the class was changed, else 0.
     */
    static int refresh(Class<?> owner) {
        if (owner == null) {
            return 0;
        }
        try {
            Object n = call("refresh", new Class<?>[]{Class[].class}, (Object) new Class<?>[]{owner});
            return n instanceof Integer i ? i : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Tells the agent to wrap the return value of owner's method name+desc with
     * EternityGetterGate (used by EternityGetterGate.on). False without the agent.
     */
    static boolean watchGetter(Class<?> owner, String name, String desc) {
        if (owner == null || name == null || desc == null) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(call("watchGetter", new Class<?>[]{String.class, String.class, String.class},
                    owner.getName().replace('.', '/'), name, desc));
        } catch (Throwable ignored) {
            return false;
        }
    }
}
