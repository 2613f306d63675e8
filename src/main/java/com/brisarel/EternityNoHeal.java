/*
 * Implements a timed lock on health gain, kept in an entity's persistent data under two keys. lock
 * stores a baseline health and an expiry value. locked clears both keys once the expiry has
 * passed. blocksGain rejects an incoming health value that exceeds the current one while the lock
 * is active. Health is read reflectively through a cached field, falling back to m_21223_.
 */
package com.brisarel;

import java.lang.reflect.Field;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public final class EternityNoHeal {

    /**
     * Added to the current m_46467_ reading when lock stores KEY_UNTIL.
     */
    public static final int TICKS = 600;

    private static final String KEY_UNTIL = "eternity_no_heal_until";
    private static final String KEY_SEEN = "eternity_no_heal_seen";

    /**
     * Tolerance in blocksGain: with health 10.0, an incoming 10.005 passes, but 10.02 is blocked.
     */
    private static final float EPSILON = 0.01F;

    /**
     * Resolved once and then cached. Being volatile, a concurrent first call only repeats the
     * lookup harmlessly.
     */
    private static volatile Field healthField;

    private EternityNoHeal() {}

    /**
     * Prefers the reflective value and falls back to m_21223_. If neither is positive, nothing is
     * stored, so an entity at zero health gets no lock. Calling it again overwrites the baseline
     * and restarts the window.
     */
    public static void lock(LivingEntity target) {
        try {
            CompoundTag data = target.getPersistentData();
            float base = fieldHealth(target);
            // The negated comparison also rejects NaN, which a plain base <= 0 test would let
            // through.
            if (!(base > 0.0F)) {
                base = target.m_21223_();
            }
            if (!(base > 0.0F)) return;
            data.m_128350_(KEY_SEEN, base);
            data.m_128356_(KEY_UNTIL, target.m_9236_().m_46467_() + TICKS);
        } catch (Throwable ignored) {}
    }

    /**
     * Tries the two candidate names in order and caches the first one declared as float. If no
     * candidate matches or reading fails, it returns m_21223_.
     */
    public static float fieldHealth(LivingEntity target) {
        try {
            Field field = healthField;
            if (field == null) {
                for (String name : new String[] {"health", "f_20920_"}) {
                    try {
                        Field candidate = LivingEntity.class.getDeclaredField(name);
                        if (candidate.getType() == float.class) {
                            candidate.setAccessible(true);
                            healthField = field = candidate;
                            break;
                        }
                    } catch (Throwable ignored) {}
                }
            }
            if (field != null) return field.getFloat(target);
        } catch (Throwable ignored) {}
        return target.m_21223_();
    }

    /**
     * Once the stored expiry is no longer greater than the current reading, both keys are removed.
     * For example, with a stored 1600 and a current 1600 it clears and returns false, so a later
     * seen() re-seeds the baseline.
     */
    public static boolean locked(LivingEntity target) {
        try {
            CompoundTag data = target.getPersistentData();
            if (!data.m_128441_(KEY_UNTIL)) return false;
            if (data.m_128454_(KEY_UNTIL) > target.m_9236_().m_46467_()) return true;
            data.m_128473_(KEY_UNTIL);
            data.m_128473_(KEY_SEEN);
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns false whenever the lock is absent or expired. Calling locked first also triggers
     * that expiry cleanup.
     */
    public static boolean blocksGain(LivingEntity target, float incoming) {
        if (!locked(target)) return false;
        return incoming > fieldHealth(target) + EPSILON;
    }

    /**
     * Lazily seeds KEY_SEEN from the current health when it is missing. On error it returns
     * m_21223_ without storing anything.
     */
    public static float seen(LivingEntity target) {
        try {
            CompoundTag data = target.getPersistentData();
            if (!data.m_128441_(KEY_SEEN)) {
                float now = fieldHealth(target);
                if (!(now > 0.0F)) now = target.m_21223_();
                data.m_128350_(KEY_SEEN, now);
                return now;
            }
            return data.m_128457_(KEY_SEEN);
        } catch (Throwable ignored) {
            return target.m_21223_();
        }
    }

    public static boolean hasBaseline(LivingEntity target) {
        try {
            return target.getPersistentData().m_128441_(KEY_SEEN);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Overwrites the baseline without touching KEY_UNTIL, so the lock window is unchanged.
     */
    public static void remember(LivingEntity target, float value) {
        try {
            target.getPersistentData().m_128350_(KEY_SEEN, value);
        } catch (Throwable ignored) {}
    }

    /**
     * Unlike locked, this only checks for the key and ignores expiry.
     */
    public static boolean hasLock(LivingEntity target) {
        try {
            return target.getPersistentData().m_128441_(KEY_UNTIL);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
