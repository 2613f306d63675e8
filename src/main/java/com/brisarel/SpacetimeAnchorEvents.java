package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Event handlers for the Spacetime Anchor: manual teleport, periodic position
 * sampling, lethal-hit interception and the save from deaths that bypass the
 * damage pipeline. Every listener runs through {@link EventListenerGuard}.
 */
public final class SpacetimeAnchorEvents {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** game-time of the player's last received hit, keyed by player UUID */
    private static final Map<UUID, Long> LAST_HURT = new ConcurrentHashMap<>();

    /** ticks between automatic position stamps (1 s) */
    private static final int AUTO_ANCHOR_INTERVAL = 20;

    private SpacetimeAnchorEvents() {
    }

    // ---------- manual teleport: sneak + right-click the anchor ----------

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // The string names this listener when it is passed to EventListenerGuard; every listener
        // in this class follows the same delegate pattern.
        EventListenerGuard.run("SpacetimeAnchorEvents.onRightClickItem", () -> onRightClickItemInner(event));
    }

    private static void onRightClickItemInner(final PlayerInteractEvent.RightClickItem event) {
        // Only server players are handled, so the decision to teleport is made once, on the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack stack = event.getItemStack();
        // Both checks must pass. Otherwise the click is left alone and normal item use goes ahead.
        if (!stack.m_150930_((Item) ModItems.SPACETIME_ANCHOR.get()) || !player.m_6144_()) {
            return;
        }

        // manual use is locked in the lost sea
        if (player.m_9236_().m_46472_().m_135782_().toString().equals("eternity:lost_sea")) {
            // Canceling here stops useManually from running in this dimension; only the message is
            // shown.
            player.m_5661_(Component.m_237115_("message.eternity.anchor_locked"), false);
            event.setCanceled(true);
            return;
        }

        // The event is canceled and the hand swung only when useManually reports success. A failed
        // use leaves the click to other handlers.
        if (SpacetimeAnchorItem.useManually(player, stack)) {
            event.setCanceled(true);
            player.m_21011_(event.getHand(), true);
        }
    }

    // ---------- per tick: pending teleport, stamps, auto anchoring ----------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EventListenerGuard.run("SpacetimeAnchorEvents.onPlayerTick", () -> onPlayerTickInner(event));
    }

    private static void onPlayerTickInner(final TickEvent.PlayerTickEvent event) {
        // The tick event fires in both phases; acting only on END runs this body once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Runs every tick before any config check, so a pending teleport still finishes with the
        // anchor feature disabled.
        SpacetimeAnchorState.tickPending(player);

        // stamp the player's anchors once per second, regardless of config
        if (player.m_9236_().m_46467_() % 20L == 0L) {
            // Uses the literal 20, not AUTO_ANCHOR_INTERVAL, so changing the constant moves only
            // auto anchoring. At the current values both fire on the same ticks (0, 20, 40, ...).
            SpacetimeAnchorItem.stampAll(player);
        }

        if (!EternityConfig.get(EternityConfig.ANCHOR_ENABLED)
                || !EternityConfig.get(EternityConfig.ANCHOR_AUTO)) {
            return;
        }
        if (!SpacetimeAnchorItem.isWorn(player)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        if (now % AUTO_ANCHOR_INTERVAL != 0L) {
            return;
        }

        // Only a safe position replaces the anchor, so a position taken while burning, low or
        // recently hurt is never stored.
        if (isSafe(player)) {
            SpacetimeAnchorState.setAnchor(player, SpacetimeAnchorState.snapshot(player));
        }
    }

    /**
     * Safe = not in danger: at or above the safe-health fraction, not burning,
     * not in lava, and not hurt for the configured number of seconds.
     */
    private static boolean isSafe(final ServerPlayer player) {
        // The comparison is strict. With max health 20 and a fraction of 0.5, exactly 10 HP counts
        // as safe and 9.5 does not.
        if (player.m_21223_() < player.m_21233_() * EternityConfig.ANCHOR_SAFE_HEALTH.get()) {
            return false;
        }
        if (player.m_6060_() || player.m_20077_()) {
            return false;
        }

        Long lastHurt = LAST_HURT.get(player.m_20148_());
        long tick = player.m_9236_().m_46467_();
        // Seconds become ticks at 20 per second. With 5 seconds, a hit at tick 1000 keeps the
        // player unsafe until tick 1100. A player with no recorded hit passes.
        if (lastHurt != null && tick - lastHurt < EternityConfig.ANCHOR_SAFE_SECONDS.get() * 20L) {
            return false;
        }
        return true;
    }

    // ---------- lethal-hit interception ----------

    /**
     * Records the time of every hit on a player. A lethal hit on a player wearing
     * a ready anchor triggers the rescue and is canceled; during the grace window
     * a lethal hit is reduced so that it leaves the player at 1 HP.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        EventListenerGuard.run("SpacetimeAnchorEvents.onLivingHurt", () -> onLivingHurtInner(event));
    }

    private static void onLivingHurtInner(final LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Recorded for every hit, before the config, worn and lethality checks, so non-lethal hits
        // also hold off auto anchoring.
        LAST_HURT.put(player.m_20148_(), player.m_9236_().m_46467_());
        if (!EternityConfig.get(EternityConfig.ANCHOR_ENABLED)
                || !SpacetimeAnchorItem.isWorn(player)) {
            return;
        }
        // A hit counts as lethal when its amount is at least the current health: with 6 HP, a
        // 6-point hit is intercepted.
        if (event.getAmount() < player.m_21223_()) {
            return; // not a lethal hit - nothing to intercept
        }
        // Without an anchor, neither the rescue nor the grace reduction applies.
        if (SpacetimeAnchorState.getAnchor(player) == null) {
            return; // nothing to pull back to: let the death happen
        }
        if (SpacetimeAnchorState.isReady(player)) {
            // A failed rescue returns without trying the grace branch, so the hit lands unchanged.
            if (!SpacetimeAnchorState.rescue(player)) {
                return;
            }
            // The cooldown starts only after a successful rescue.
            SpacetimeAnchorState.startCooldown(player,
                    EternityConfig.ANCHOR_COOLDOWN_SECONDS.get());
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("message.eternity.anchor_saved")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            return;
        }
        if (SpacetimeAnchorState.inGrace(player)) {
            // grace: the hit is not canceled, only reduced to leave 1 HP
            event.setAmount(Math.max(0.0F, player.m_21223_() - 1.0F));
            // Example: at 7 HP the amount becomes 6, leaving 1 HP. At 1 HP or less the amount is 0
            // and no message is sent.
            if (player.m_21223_() > 1.0F) {
                player.m_5661_(Component.m_237115_("message.eternity.anchor_grace")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
            return;
        } // else: no save, the hit goes through
    }

    // ---------- keep the anchor across deaths and dimensions ----------

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        EventListenerGuard.run("SpacetimeAnchorEvents.onClone", () -> onCloneInner(event));
    }

    private static void onCloneInner(final PlayerEvent.Clone event) {
        // State is copied only when both sides are server players. Clone fires both on respawn
        // after death and on leaving the End.
        if (event.getOriginal() instanceof ServerPlayer original
                && event.getEntity() instanceof ServerPlayer replacement) {
            SpacetimeAnchorState.copyOnClone(original, replacement);
        }
    }

    // ---------- deaths that bypass the damage pipeline ----------

    /**
     * Saves a player from a death that did not go through the lethal-hit
     * interception, as long as the anchor is ready or in its grace window.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        // HIGHEST priority lets this cancel the death before lower-priority death listeners run.
        EventListenerGuard.run("SpacetimeAnchorEvents.onDeath", () -> onDeathInner(event));
    }

    private static void onDeathInner(final LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }
        // ANCHOR_DEATH_SAVE gates only this path; the lethal-hit interception ignores it.
        if (!EternityConfig.get(EternityConfig.ANCHOR_ENABLED)
                || !EternityConfig.get(EternityConfig.ANCHOR_DEATH_SAVE)
                || !SpacetimeAnchorItem.isWorn(player)) {
            return;
        }
        if (SpacetimeAnchorState.getAnchor(player) == null) {
            return; // no anchor placed: the death stands
        }
        // Unlike the hurt path, grace here leads to a full rescue rather than a 1 HP reduction,
        // and the cooldown restarts.
        if (!SpacetimeAnchorState.isReady(player) && !SpacetimeAnchorState.inGrace(player)) {
            return; // neither ready nor in grace: the death stands
        }

        // cancel first; the death is restored if the rescue fails
        event.setCanceled(true);
        // The cancel is undone on failure, so later listeners see the death as if it had never
        // been intercepted.
        if (!SpacetimeAnchorState.rescue(player)) {
            event.setCanceled(false); // rescue failed: the death stands
            return;
        }
        SpacetimeAnchorState.startCooldown(player,
                EternityConfig.ANCHOR_COOLDOWN_SECONDS.get());
        player.m_5661_(Component.m_237115_("message.eternity.anchor_death_saved")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        // The cause is the damage type's registry key, or "?" when the holder carries no key.
        LOGGER.info("[eternity] {} was pulled back by the spacetime anchor from a death that bypassed the damage pipeline (cause {})",
                player.m_36316_().getName(),
                event.getSource().m_269150_().m_203543_().map(k -> k.m_135782_().toString()).orElse("?"));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        EventListenerGuard.run("SpacetimeAnchorEvents.onLogout", () -> onLogoutInner(event));
    }

    private static void onLogoutInner(final PlayerEvent.PlayerLoggedOutEvent event) {
        // Keeps the map from growing with players who have left. A player who reconnects has no
        // recorded hit and counts as unhurt.
        LAST_HURT.remove(event.getEntity().m_20148_());
    }
}
