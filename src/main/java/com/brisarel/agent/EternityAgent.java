package com.brisarel.agent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * The mod's java agent. Start it with -javaagent on the mod's jar (manifest Premain-Class and
 * Agent-Class name this class, Can-Retransform-Classes is true). On start it
 * <ol>
 *   <li>copies the java.*-only bridges of com.brisarel.gate into a temporary jar and appends that
 *   jar to the bootstrap class path, so Class.forName(name, ..., null) finds them and every
 *   loader shares one copy;</li>
 *   <li>installs {@link EternityTransformer}, which rewrites the guarded game methods as their
 *   classes load, and the requested ones (curio stack handlers, Entity, getters) when
 *   com.brisarel.EternityGate asks for a retransform.</li>
 * </ol>
 * EternityGate reaches this class by reflection through the system class loader.
 */
public final class EternityAgent {

    /** Gate classes that use only java.* types and so can live on the bootstrap path. */
    private static final String[] BOOT_GATES = {
            "com/brisarel/gate/EternityCurioGate",
            "com/brisarel/gate/EternityEraseGate",
            "com/brisarel/gate/EternitySuppressGate",
            "com/brisarel/gate/FractureRenderGate",
    };

    private static volatile Instrumentation inst;
    private static volatile boolean bootGates;
    private static final EternityTransformer TRANSFORMER = new EternityTransformer();

    private EternityAgent() {}

    public static void premain(String args, Instrumentation instrumentation) {
        start(instrumentation, false);
    }

    public static void agentmain(String args, Instrumentation instrumentation) {
        start(instrumentation, true);
    }

    private static synchronized void start(Instrumentation instrumentation, boolean late) {
        if (inst != null || instrumentation == null) {
            return;
        }
        bootGates = appendGates(instrumentation);
        instrumentation.addTransformer(TRANSFORMER, true);
        inst = instrumentation;
        log("started (" + (late ? "attached" : "premain") + ", gates on bootstrap path: " + bootGates
                + ", retransform: " + instrumentation.isRetransformClassesSupported() + ")");
        if (late) {
            // Attached after start: the load-time targets may already be loaded.
            for (Class<?> c : instrumentation.getAllLoadedClasses()) {
                if (TRANSFORMER.loadTimeTarget(c.getName().replace('.', '/')) && instrumentation.isModifiableClass(c)) {
                    try {
                        instrumentation.retransformClasses(c);
                    } catch (Throwable t) {
                        log("could not rewrite " + c.getName() + ": " + t);
                    }
                }
            }
        }
    }

    private static boolean appendGates(Instrumentation instrumentation) {
        try {
            ClassLoader own = EternityAgent.class.getClassLoader();
            File jar = File.createTempFile("eternity-gates", ".jar");
            jar.deleteOnExit();
            int n = 0;
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
                for (String gate : BOOT_GATES) {
                    try (InputStream in = own.getResourceAsStream(gate + ".class")) {
                        if (in == null) {
                            log("gate class missing: " + gate);
                            continue;
                        }
                        out.putNextEntry(new JarEntry(gate + ".class"));
                        out.write(in.readAllBytes());
                        out.closeEntry();
                        n++;
                    }
                }
            }
            if (n == 0) {
                return false;
            }
            instrumentation.appendToBootstrapClassLoaderSearch(new JarFile(jar));
            return true;
        } catch (Throwable t) {
            log("could not put the gates on the bootstrap path: " + t);
            return false;
        }
    }

    /** True when the agent has started and the JVM lets it retransform classes. */
    public static boolean available() {
        Instrumentation i = inst;
        return i != null && i.isRetransformClassesSupported();
    }

    /**
     * Marks the classes as requested (so the on-request rules apply to them) and retransforms
     * them one by one. Returns how many were changed by the transformer.
     */
    public static int retransform(Class<?>[] classes) {
        if (inst == null || classes == null) {
            return 0;
        }
        for (Class<?> c : classes) {
            if (c != null) {
                TRANSFORMER.request(c.getName().replace('.', '/'));
            }
        }
        return refresh(classes);
    }

    /**
     * Retransforms the classes one by one without requesting the on-request rules (used after a
     * getter is registered). Returns how many were changed by the transformer.
     */
    public static int refresh(Class<?>[] classes) {
        Instrumentation i = inst;
        if (i == null || classes == null) {
            return 0;
        }
        int n = 0;
        for (Class<?> c : classes) {
            if (c == null || !i.isModifiableClass(c)) {
                continue;
            }
            String name = c.getName().replace('.', '/');
            TRANSFORMER.forget(name);
            try {
                i.retransformClasses(c);
            } catch (Throwable t) {
                log("could not rewrite " + c.getName() + ": " + t);
                continue;
            }
            if (TRANSFORMER.changed(name)) {
                n++;
            }
        }
        return n;
    }

    /** Registers a getter (owner internal name, method name, descriptor) to be wrapped. */
    public static boolean watchGetter(String owner, String name, String desc) {
        if (inst == null || owner == null || name == null || desc == null) {
            return false;
        }
        TRANSFORMER.watchGetter(owner, name, desc);
        return true;
    }

    static void log(String message) {
        System.err.println("[eternity-agent] " + message);
    }
}
