package com.brisarel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Drives the Curse Ring's trials ({@link CurseRingTrial}) for the player who wears the ring (or,
 * without it worn, carries one). Only curses still cursing advance. What advances each trial:
 * <ul>
 *   <li>late_payment: a hit taken and survived;</li>
 *   <li>borrowed_time: a kill made below half health;</li>
 *   <li>resonance: a kill made within 5 seconds of the previous one;</li>
 *   <li>lone_shade: a second with no other player within 32 blocks;</li>
 *   <li>displaced: a change of dimension;</li>
 *   <li>pickers_toll: each item dropped by a creature the bearer killed;</li>
 *   <li>hollow_hunger: a second spent with 6 food or less;</li>
 *   <li>atavism: a kill made bare-handed;</li>
 *   <li>chained: a kill made while under a harmful effect.</li>
 * </ul>
 * The bearer's death fails every trial not yet complete. A completion is announced once in chat.
 */
public final class CurseRingEvents {

    private static final long RESONANCE_WINDOW = 100L;
    private static final double LONE_SHADE_RADIUS = 32.0;
    private static final int HOLLOW_HUNGER_FOOD = 6;

    /** Game tick of each bearer's last kill, for resonance. */
    private static final Map<UUID, Long> LAST_KILL = new ConcurrentHashMap<>();

    private CurseRingEvents() {}

    /** The ring the player bears: a worn one first, else one in the inventory; empty when none. */
    public static ItemStack ringOf(Player player) {
        if (player == null || ModItems.CURSE_RING == null || !ModItems.CURSE_RING.isPresent()) {
            return ItemStack.f_41583_;
        }
        ItemStack worn = CurioCompat.findCurioStack(player, ModItems.CURSE_RING.get());
        if (worn != null && !worn.m_41619_()) return worn;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.CURSE_RING.get())) return stack;
        }
        return ItemStack.f_41583_;
    }

    /** Advances the trial while the curse is still active, announcing its completion once. */
    static void advance(ServerPlayer player, CurseRing.Curse curse, int amount) {
        ItemStack ring = ringOf(player);
        if (ring.m_41619_() || !CurseRing.isCursing(ring, curse)) return;
        CurseRingTrial.advance(ring, curse, amount);
        if (CurseRingTrial.isComplete(ring, curse) && !CurseRingTrial.announced(ring, curse)) {
            CurseRingTrial.markAnnounced(ring, curse);
            player.m_213846_(Component.m_237110_("message.eternity.curse_ring.trial_complete",
                    Component.m_237115_(curse.translationKey()), CurseRingTrial.offeringFor(curse).m_41786_())
                    .m_130940_(ChatFormatting.GOLD));
        }
    }

    // ---- per second ----

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 20 != 0 || !player.m_6084_()) return;
        EventListenerGuard.run("CurseRingEvents.onPlayerTick", () -> {
            if (ringOf(player).m_41619_()) return;
            boolean alone = true;
            for (Player other : player.m_9236_().m_6907_()) {
                if (other != player && !other.m_5833_() && other.m_20280_(player) <= LONE_SHADE_RADIUS * LONE_SHADE_RADIUS) {
                    alone = false;
                    break;
                }
            }
            if (alone) advance(player, CurseRing.Curse.LONE_SHADE, 1);
            if (player.m_36324_().m_38702_() <= HOLLOW_HUNGER_FOOD) advance(player, CurseRing.Curse.HOLLOW_HUNGER, 1);
        });
    }

    // ---- hits taken ----

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) return;
        EventListenerGuard.run("CurseRingEvents.onDamage", () -> {
            if (player.m_21223_() - event.getAmount() > 0.0F) advance(player, CurseRing.Curse.LATE_PAYMENT, 1);
        });
    }

    // ---- deaths: the bearer's (failure) and its kills ----

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.isCanceled() || event.getEntity().m_9236_().f_46443_) return;
        EventListenerGuard.run("CurseRingEvents.onDeath", () -> {
            if (event.getEntity() instanceof ServerPlayer dead) {
                failAll(dead);
                LAST_KILL.remove(dead.m_20148_());
            }
            Entity killer = event.getSource() == null ? null : event.getSource().m_7639_();
            if (killer instanceof ServerPlayer player && killer != event.getEntity()) {
                onKill(player);
            }
        });
    }

    private static void onKill(ServerPlayer player) {
        if (ringOf(player).m_41619_()) return;
        long now = player.m_9236_().m_46467_();
        Long last = LAST_KILL.put(player.m_20148_(), now);
        if (last != null && now - last <= RESONANCE_WINDOW) advance(player, CurseRing.Curse.RESONANCE, 1);
        if (player.m_21223_() < player.m_21233_() * 0.5F) advance(player, CurseRing.Curse.BORROWED_TIME, 1);
        if (player.m_21205_().m_41619_()) advance(player, CurseRing.Curse.ATAVISM, 1);
        for (MobEffectInstance effect : player.m_21220_()) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                advance(player, CurseRing.Curse.CHAINED, 1);
                break;
            }
        }
    }

    private static void failAll(ServerPlayer player) {
        ItemStack ring = ringOf(player);
        if (ring.m_41619_()) return;
        for (CurseRing.Curse curse : CurseRing.Curse.values()) {
            if (CurseRing.isCursing(ring, curse) && !CurseRingTrial.isComplete(ring, curse)
                    && CurseRingTrial.progress(ring, curse) > 0) {
                CurseRingTrial.fail(ring, curse);
                CurseRingTrial.clearAnnounced(ring, curse);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDrops(LivingDropsEvent event) {
        if (event.isCanceled() || event.getSource() == null) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player) || player == event.getEntity()) return;
        EventListenerGuard.run("CurseRingEvents.onDrops", () -> {
            int items = 0;
            for (var drop : event.getDrops()) {
                items += drop.m_32055_().m_41613_();
            }
            if (items > 0) advance(player, CurseRing.Curse.PICKERS_TOLL, items);
        });
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        EventListenerGuard.run("CurseRingEvents.onChangedDimension",
                () -> advance(player, CurseRing.Curse.DISPLACED, 1));
    }
}
