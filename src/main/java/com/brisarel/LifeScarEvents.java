package com.brisarel;

import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Event hooks for the Life Scar effect: blocking healing, keeping players' scars in sync with
 * their persisted value, and reapplying or clearing scars on mobs.
 */
public final class LifeScarEvents {

    private static final Logger LOGGER = LogUtils.getLogger();

    private LifeScarEvents() {
    }

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        EventListenerGuard.run("LifeScarEvents.onHeal", () -> onHealInner(event));
    }

    private static void onHealInner(LivingHealEvent event) {
        LivingEntity living = event.getEntity();
        if (ModMobEffects.isHealingBlocked(living)) {
            // The amount is zeroed and the event cancelled, so a listener that still receives
            // cancelled events sees nothing to heal.
            event.setAmount(0.0F);
            event.setCanceled(true);
        }
    }

    /**
     * Every 20 ticks, re-anchors a server player whose live scar drifted from the persisted
     * value, or who is currently immune.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        EventListenerGuard.run("LifeScarEvents.onLivingTick", () -> onLivingTickInner(event));
    }

    private static void onLivingTickInner(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (living.m_9236_().f_46443_) return;
        if (!(living instanceof ServerPlayer player)) return;
        // The check runs on one tick in 20 for each player.
        if (player.f_19797_ % 20 != 0) return;
        CompoundTag persistent = player.getPersistentData();
        // The scar is read from the PlayerPersisted compound. A player with no stored value, or
        // zero, is skipped.
        CompoundTag persisted = persistent.m_128469_("PlayerPersisted");
        double expected = persisted.m_128459_("EternityLifeScar");
        if (expected <= 0) return;
        // An immune player is re-anchored without comparing values.
        if (LifeScar.immune(player)) {
            LifeScar.restoreFromPersistent(player);
            return;
        }
        double reported = LifeScar.of(player);
        // A drift of up to 0.01 is tolerated before the persisted value is restored.
        if (Math.abs(reported - expected) > 0.01) {
            LifeScar.restoreFromPersistent(player);
        }
    }

    /** Lets {@link LifeScar} advance its carved state at the end of each server tick. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        EventListenerGuard.run("LifeScarEvents.onServerTick", () -> onServerTickInner(event));
    }

    private static void onServerTickInner(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the carved state advances once per server tick rather
        // than twice.
        if (event.phase != TickEvent.Phase.END) return;
        LifeScar.tickCarved();
    }

    /** Reapplies the scar to non-player living entities as they join a server level. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        EventListenerGuard.run("LifeScarEvents.onEntityJoin", () -> onEntityJoinInner(event));
    }

    private static void onEntityJoinInner(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity living)) {
            return;
        }
        // Players are restored instead by the clone, dimension and login hooks below.
        if (living instanceof Player) {
            return;
        }
        LifeScar.reapply(living);
    }

    public static void logRegistered() {
        LOGGER.debug("[eternity] life scar hooks registered");
    }

    /**
     * At LOWEST priority the scar is cleared after other death listeners have run. If one of them
     * cancels the death, this listener is not called and the scar stays.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        EventListenerGuard.run("LifeScarEvents.onDeath", () -> onDeathInner(event));
    }

    private static void onDeathInner(LivingDeathEvent event) {
        // Player scars are never cleared on death; onClone restores them onto the new entity.
        if (event.getEntity() instanceof Player) {
            return;
        }
        LifeScar.clear(event.getEntity());
    }

    /**
     * The {@code Player} instance is replaced with a fresh entity on clone, so restore the
     * scar from persistent data onto the new instance.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        EventListenerGuard.run("LifeScarEvents.onClone", () -> onCloneInner(event));
    }

    private static void onCloneInner(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LifeScar.restoreFromPersistent(player);
        }
    }

    /** Re-applies the scar after the player changes dimension. */
    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        EventListenerGuard.run("LifeScarEvents.onChangeDimension", () -> onChangeDimensionInner(event));
    }

    private static void onChangeDimensionInner(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LifeScar.restoreFromPersistent(player);
        }
    }

    /** Restores the scar when the player logs in. */
    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        EventListenerGuard.run("LifeScarEvents.onLoggedIn", () -> onLoggedInInner(event));
    }

    private static void onLoggedInInner(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LifeScar.restoreFromPersistent(player);
        }
    }
}
