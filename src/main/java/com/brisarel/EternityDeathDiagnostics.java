package com.brisarel;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * With {@code logPlayerDeath} on, writes one log line for each player death the event bus sees:
 * who, the damage type and attacker, health, position and dimension, and whether a handler
 * before this one cancelled the death (a save).
 */
public final class EternityDeathDiagnostics {

    private static final Logger LOGGER = LogUtils.getLogger();

    private EternityDeathDiagnostics() {}

    /** LOWEST and receiving cancelled events, so it sees what every other handler decided. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!EternityConfig.get(EternityConfig.LOG_PLAYER_DEATH)) return;
        EventListenerGuard.run("EternityDeathDiagnostics.onDeath", () -> {
            DamageSource source = event.getSource();
            Entity attacker = source == null ? null : source.m_7639_();
            LOGGER.info("[eternity] player death: {} by {} (attacker {}) health {}/{} at {} in {} -> {}",
                    player.m_7755_().getString(),
                    source == null ? "?" : source.m_19385_(),
                    attacker == null ? "none" : attacker.m_7755_().getString(),
                    player.m_21223_(), player.m_21233_(),
                    player.m_20183_(),
                    player.m_9236_().m_46472_().m_135782_(),
                    event.isCanceled() ? "saved" : "dies");
        });
    }
}
