package com.brisarel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.entity.LivingEntity;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Bytecode scan of an entity's class hierarchy for the numeric values its health-named getters
 * read, and installation of getter overrides (via EternityGetterGate) that return a fixed value.
 */
public final class EternityHealthSource {
    /** Words that mark a getter as plausibly reading health. */
    private static final String[] HEALTH_WORDS = {"health", "hp", "life"};

    private EternityHealthSource() {
    }

    /** A called no-arg numeric method: its name and full descriptor. */
    public record Source(String name, String desc) {
    }

    /**
     * Walks the class hierarchy and, in the first class that yields any, returns the no-arg
     * numeric methods called from inside its health-named no-arg numeric getters.
     */
    public static List<Source> find(Class<?> entityClass) {
        List<Source> out = new ArrayList<>();
        if (entityClass == null) {
            return out;
        }
        // The first class that yields any source wins; its superclasses are not scanned.
        for (Class<?> cls = entityClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            byte[] bytes = bytesOf(cls);
            if (bytes != null) {
                try {
                    // A throw during parsing skips this class, but sources already added by
                    // collect stay in out.
                    collect(bytes, out);
                } catch (Throwable ignored) {
                }
            }
            if (!out.isEmpty()) {
                return out;
            }
        }
        return out;
    }

    /** Collects the no-arg numeric calls made inside one class's health-named getters. */
    private static void collect(byte[] bytes, List<Source> out) {
        ClassNode cn = new ClassNode();
        // Frames are skipped because only the instruction list is read.
        new ClassReader(bytes).accept(cn, ClassReader.SKIP_FRAMES);

        for (MethodNode m : cn.methods) {
            if (!looksLikeHealthReader(m)) {
                continue;
            }
            // Each distinct called method name is recorded once.
            for (AbstractInsnNode insn : m.instructions) {
                // Deduplicated by name only: a second call with the same name but another
                // descriptor is dropped, and the owner is not kept.
                if (insn instanceof MethodInsnNode call && isNoArgNumeric(call.desc)
                        && out.stream().noneMatch(s -> s.name().equals(call.name))) {
                    out.add(new Source(call.name, call.desc));
                }
            }
        }
    }

    /**
     * True for a method with a body, no arguments, a float/double/int return, and a
     * health-word in its name.
     */
    private static boolean looksLikeHealthReader(MethodNode m) {
        // Abstract and native methods have no instructions and are excluded.
        if (!m.desc.startsWith("()") || m.instructions == null || m.instructions.size() == 0) {
            return false;
        }
        char ret = m.desc.charAt(m.desc.length() - 1);
        // Getters returning long are not matched here, although isNoArgNumeric accepts a long call
        // inside them.
        if (ret != 'F' && ret != 'D' && ret != 'I') {
            return false;
        }
        String lower = m.name.toLowerCase(Locale.ROOT);
        boolean looksLikeHealth = false;
        for (String w : HEALTH_WORDS) {
            if (lower.contains(w)) {
                looksLikeHealth = true;
                break;
            }
        }
        if (!looksLikeHealth) {
            return false;
        }
        return true;
    }

    /**
     * Descriptor shape only: no arguments and a float, double, int or long return.
     */
    private static boolean isNoArgNumeric(String desc) {
        if (desc == null || !desc.startsWith("()")) {
            return false;
        }
        // The last descriptor character is the return type; "()V" and object returns fail.
        char ret = desc.charAt(desc.length() - 1);
        return ret == 'F' || ret == 'D' || ret == 'I' || ret == 'J';
    }

    /**
     * Returns the first whole-number constant in (1, 100000] loaded by a health-named getter in
     * the class hierarchy, or {@code fallback} when none is found.
     */
    public static double findScale(Class<?> entityClass, double fallback) {
        if (entityClass == null) {
            return fallback;
        }
        for (Class<?> cls = entityClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            byte[] bytes = bytesOf(cls);
            if (bytes == null) {
                continue;
            }
            try {
                Double found = scanScale(bytes);
                if (found != null) {
                    return found;
                }
            } catch (Throwable ignored) {
            }
        }
        return fallback;
    }

    private static Double scanScale(byte[] bytes) {
        ClassNode cn = new ClassNode();
        new ClassReader(bytes).accept(cn, ClassReader.SKIP_FRAMES);
        for (MethodNode m : cn.methods) {
            if (!looksLikeHealthReader(m)) {
                continue;
            }
            for (AbstractInsnNode insn : m.instructions) {
                if (insn instanceof LdcInsnNode ldc && ldc.cst instanceof Number n) {
                    double v = n.doubleValue();
                    // Example: 100 or 20.0 qualify; 1.0 is excluded, and so is 2.5 as not whole.
                    if (v > 1.0 && v <= 100000.0 && Math.abs(v - Math.rint(v)) < 1e-4) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** Reads the class file bytes through the class's own loader; null if unavailable. */
    private static byte[] bytesOf(Class<?> cls) {
        try {
            // getClassLoader() is null for bootstrap classes; the resulting exception is caught
            // and null is returned.
            try (InputStream in = cls.getClassLoader().getResourceAsStream(cls.getName().replace('.', '/') + ".class")) {
                return in == null ? null : in.readAllBytes();
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Overrides every found source method on each class from {@code entityClass} up to
     * LivingEntity so it returns {@code maxHealth} (at least 1). Returns the number of
     * installed overrides.
     */
    public static int install(Class<?> entityClass, double maxHealth) {
        List<Source> sources = find(entityClass);
        if (sources.isEmpty()) {
            EternityLog.debug("[eternity] 血量源：{} 的读取方法里没追到'算血用的数'（不改）",
                    entityClass == null ? "?" : entityClass.getSimpleName());
            return 0;
        }
        int installed = 0;
        // Every source is installed on every class walked, so 2 sources over 3 classes count as 6
        // installs.
        for (Class<?> cls = entityClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Source ms : sources) {
                char ret = ms.desc().charAt(ms.desc().length() - 1);
                Object forced;
                if (ret == 'I' || ret == 'J') {
                    // Example: maxHealth 0.5 becomes 1, and 20.7 becomes 20 for int or long
                    // returns, or 20.7f for float and double returns.
                    long v = (long) Math.max(1, maxHealth);
                    forced = v;
                } else {
                    float v = (float) Math.max(1, maxHealth);
                    forced = v;
                }
                // forced is fixed per source and class; the gate callback ignores its arguments.
                EternityGetterGate.on(cls, ms.name(), ms.desc(),
                        (owner, name, desc, self, p) -> forced);
                installed++;
            }
            if (cls == LivingEntity.class) {
                break;
            }
        }
        EternityLog.debug("[eternity] 血量源：{} 追到 {} 处（刻度 {}）",
                entityClass.getSimpleName(), sources.size(), maxHealth);
        return installed;
    }

}
