package com.brisarel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Forces damage through defences that swallow a normal hit.
 *
 * Escalation: hurt with the invulnerability timer cleared → {@code setHealth} → the private
 * float health field is written directly. Each step is verified against {@link HealthProbe};
 * if nothing changed, the target is reported as immune instead of faking success.
 */
public final class PiercingDamage {
    private PiercingDamage() {}

    /** Highest escalation level. */
    public static final int MAX_LEVEL = 4;

    /** Per-thread re-entrancy guard (see {@link #pierce}). */
    private static final ThreadLocal<Boolean> IN_PIERCE = ThreadLocal.withInitial(() -> false);

    public static boolean pierce(DamageSource source, LivingEntity target, float amount, String tag, int level) {
        // A nested call on the same thread, e.g. from a hurt listener that pierces again, returns
        // false without dealing damage.
        if (IN_PIERCE.get()) return false;
        IN_PIERCE.set(true);
        try {
            // 裂隙伤害：目标身上的裂隙疤痕按其倍率放大伤害。
            if (Riftstring.isRend(source)) {
                float scarMul = RiftScar.multiplierFor(target);
                // A multiplier of 1 or less never lowers the amount.
                if (scarMul > 1f) amount *= scarMul;
            }
            return pierceInner(source, target, amount, tag, level);
        } finally {
            // Cleared in finally so an exception cannot leave this thread locked out of later
            // pierces.
            IN_PIERCE.set(false);
        }
    }

    /**
     * Escalating attempts; caps at {@link #MAX_LEVEL}.
     * <ol>
     *   <li>Clear the invulnerability timer, hurt with the given source + amount.
     *   <li>Still unchanged → setHealth(health before − amount).
     *   <li>Still unchanged → write that value into the health field directly.
     * </ol>
     * At each step the result is {@link HealthProbe#verify verified}.
     */
    private static boolean pierceInner(DamageSource source, LivingEntity target, float amount, String tag, int level) {
        if (target == null || target.m_9236_().m_5776_()) return false;
        // Level is clamped to 1..4: level 0 or negative still gets the first attempt, level 7 acts
        // as 4. Levels 3 and 4 run the same steps.
        int cap = Math.max(1, Math.min(MAX_LEVEL, level));

        // One baseline for every step, so each verify compares with the health before any attempt.
        float before = HealthProbe.mark(target);
        // Register the player as attacker up front so death handling credits them.
        noteKillCredit(target, source);
        // #1 L1: clear the invulnerability timer and hurt normally
        target.f_19802_ = 0;
        target.m_6469_(source, amount);
        if (HealthProbe.verify(target, before).changed()) {
            finishKill(target, source);
            return true;
        }
        // Level 1 stops after the normal hurt and reports 2 as the level reached.
        if (cap < 2) { reportStuck(target, tag, source, 2); return false; }

        // #2 L2: route the result through vanilla setHealth
        float left = Math.max(0f, before - amount);
        // Target health is clamped at 0; e.g. 30 health and 50 damage gives 0, never negative.
        target.m_21153_(left);
        if (HealthProbe.verify(target, before).changed()) {
            finishKill(target, source);
            return true;
        }
        if (cap < 3) { reportStuck(target, tag, source, 3); return false; }

        // #3 L3: force the private health float
        if (forceHealth(target, left)) {
            if (HealthProbe.verify(target, before).changed()) {
                finishKill(target, source);
                return true;
            }
        }
        // Every level failed: report
        reportStuck(target, tag, source, 4);
        return false;
    }

    /**
     * Register the player attacker as the last attacker. No-op when the source isn't a player.
     */
    private static void noteKillCredit(LivingEntity target, DamageSource source) {
        if (!(source.m_7639_() instanceof Player player)) return;
        if (player == target) return; // no self-credit
        target.m_6598_(player);
        target.m_6703_(player);
    }

    /**
     * Once the target's health has reached 0, credit the killer and run the vanilla death path.
     */
    public static void finishKill(LivingEntity target, DamageSource source) {
        // Only runs at zero health or below; a partial hit leaves the target alive with no death
        // path.
        if (target.m_21223_() > 0f) return;
        noteKillCredit(target, source);
        target.m_6667_(source);
    }

    /** Piercing failed — report the target as immune. */
    private static void reportStuck(LivingEntity target, String tag, DamageSource source, int reachedLevel) {
        // The tag gets the reached level appended; the attacker is passed only when the source
        // entity is living.
        HealthProbe.reportImmune(target, tag + "（走到第 " + reachedLevel + " 层）",
                source.m_7639_() instanceof LivingEntity s ? s : null);
    }

    /**
     * Pierce level from attacker and target state: +4 when LastFluctuation is ready,
     * + the target's Nightfall stacks, +2 on {@code guixuOverflow}; capped at {@link #MAX_LEVEL}.
     */
    public static int levelFor(LivingEntity attacker, LivingEntity target, boolean guixuOverflow) {
        int level = 0;
        // Each probe is guarded so a failure never breaks the caller.
        try { if (attacker instanceof ServerPlayer sp && LastFluctuation.ready(sp)) level += 4; } catch (Throwable ignored) {}
        try { if (target != null) level += Nightfall.stacks(target); } catch (Throwable ignored) {}
        if (guixuOverflow) level += 2;
        return Math.min(MAX_LEVEL, level);
    }

    /** 不带鬼虚溢出。 */
    public static int levelFor(LivingEntity attacker, LivingEntity target) {
        return levelFor(attacker, target, false);
    }

    /** Defaults to level 4. */
    public static boolean pierce(DamageSource source, LivingEntity target, float amount, String tag) {
        return pierce(source, target, amount, tag, 4);
    }

    /** @param attacker ignored */
    public static boolean pierce(DamageSource source, ServerPlayer attacker, LivingEntity target, float amount, String tag) {
        // Delegates with the default level 4.
        return pierce(source, target, amount, tag);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Force piercing — write the private health field directly
    // ════════════════════════════════════════════════════════════════════════

    /** Resolved health field, cached; null when not found. */
    private static Field healthField;
    /**
     * Kept apart from the field so a failed lookup is not retried; the first probe decides for all
     * later calls.
     */
    private static boolean healthFieldResolved;

    private static Field healthField(LivingEntity probe) {
        if (healthFieldResolved) return healthField;
        healthFieldResolved = true;
        // 1) By known names
        for (String name : new String[]{"f_20920_", "health", "m_20970_"}) {
            try {
                Field f = LivingEntity.class.getDeclaredField(name);
                if (f.getType() == float.class) {
                    f.setAccessible(true);
                    healthField = f;
                    return healthField;
                }
            } catch (Throwable ignored) {}
        }
        // 2) By value: first LivingEntity's own declared fields, then the whole class chain.
        healthField = scanForHealthField(probe, true);
        // The full-chain scan runs only when LivingEntity's own fields held no match.
        if (healthField == null) healthField = scanForHealthField(probe, false);
        return healthField;
    }

    /**
     * Find the first non-static float field whose value equals the probe's current health.
     * {@code ownOnly}: true = only LivingEntity's own declared fields, false = walk the whole
     * inheritance chain.
     */
    private static Field scanForHealthField(LivingEntity probe, boolean ownOnly) {
        float wanted = probe.m_21223_();
        // The walk starts at LivingEntity and goes upward, so subclass fields are never scanned.
        for (Class<?> c = LivingEntity.class; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() != float.class || Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    // The first float within 1e-4 of current health is taken; another float
                    // holding the same value would match too.
                    if (Math.abs(f.getFloat(probe) - wanted) < 1e-4f) return f;
                } catch (Throwable ignored) {}
            }
            if (ownOnly) break;
        }
        return null;
    }

    /** Whether force-writing health is available (health field found). */
    public static boolean forcePierceAvailable(LivingEntity probe) {
        return healthField(probe) != null;
    }

    /** Directly write the target's health to value (may be 0). Returns whether it succeeded. */
    public static boolean forceHealth(LivingEntity target, float value) {
        Field f = healthField(target);
        if (f == null) return false;
        try {
            f.setFloat(target, value);
            target.m_21153_(value);   // let server-side sync/bookkeeping run too
            // Write again in case setHealth clamped the value.
            f.setFloat(target, value);
            target.f_19864_ = true;  // mark for client sync
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
