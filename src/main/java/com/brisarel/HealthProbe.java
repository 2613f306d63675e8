package com.brisarel;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;

/**
 * Checks whether a hit really moved a target's health: mark the health before, verify after.
 * A target whose health did not move is reported as immune (logged, and told to the attacking
 * player on the action bar) rather than counted as hit.
 */
public final class HealthProbe {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Smallest change that counts. */
    private static final float EPSILON = 1.0E-4F;

    private HealthProbe() {}

    /** The outcome of a verify. */
    public record Result(float before, float after, boolean removed) {
        /** True when the health moved, or the target died or was removed. */
        public boolean changed() {
            return removed || Math.abs(after - before) > EPSILON;
        }
    }

    public static float mark(LivingEntity target) {
        return target.m_21223_();
    }

    public static Result verify(LivingEntity target, float before) {
        return new Result(before, target.m_21223_(), target.m_213877_() || target.m_21224_());
    }

    public static void reportImmune(LivingEntity target, String what) {
        reportImmune(target, what, null);
    }

    public static void reportImmune(LivingEntity target, String what, LivingEntity attacker) {
        LOGGER.info("[eternity] {}: {} ignored the hit (health {})", what, target.m_7755_().getString(), target.m_21223_());
        if (attacker instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237110_("message.eternity.immune", target.m_7755_(), what), true);
        }
    }
}
