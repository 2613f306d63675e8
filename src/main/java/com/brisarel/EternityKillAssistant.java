package com.brisarel;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Completes an entity's death by running the vanilla death logic directly.
 */
public final class EternityKillAssistant {
    private EternityKillAssistant() {
    }

    /**
     * Credits the nearest player within 32 blocks (if any) as killer, mirrors the health down to
     * 0, and calls die() with a player-attack or generic damage source. Returns false when the
     * entity is missing or removed, or when anything throws.
     */
    public static boolean kill(LivingEntity entity, ServerLevel level) {
        if (entity == null || level == null || entity.m_213877_()) {
            return false;
        }
        try {
            Player killer = level.m_45930_(entity, 32.0);
            if (killer != null) {
                // The killer is credited before the death call so m_6667_ runs with it already
                // set.
                entity.m_6598_(killer);
                entity.m_6703_(killer);
            }
            // One catch covers every step, so a throw while mirroring skips the death call and
            // returns false.
            EternityMirrorWriter.mirror(entity, Math.max(0.0f, entity.m_21223_()), 0.0f);
            DamageSource source = killer != null ? level.m_269111_().m_269075_(killer)
                    : level.m_269111_().m_287172_();
            entity.m_6667_(source);
            return true;
        } catch (Throwable t) {
            LogUtils.getLogger().info("[eternity] 补死亡失败：{} —— {}",
                    entity.getClass().getSimpleName(), t.getClass().getSimpleName());
            return false;
        }
    }

}
