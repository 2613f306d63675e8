/*
 * Applies the Lost Sea's law regions and keeps a queue of delayed damage. One level-tick handler
 * pushes or hurts players standing in active TIDE or DUST regions every 10 ticks. A second gives
 * every law eater attribute modifiers once a second. Hurt events inside an active ECHO region put
 * a scaled copy of the damage on a static queue, and a third tick handler replays each copy once
 * it is due. The replaying flag keeps replayed hits from queueing new echoes, and the queue is
 * emptied when the server stops.
 */
package com.brisarel;

import cn.ixvemex.generated.modd7d28d98.LawRegions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The law regions of the Lost Sea while they are active:
 *  - TIDE: a standing current lifts players who are not exempt.
 *  - DUST: dust damages players who are not exempt on an interval.
 *  - ECHO: damage taken inside the region is partially re-delivered after a
 *          short delay (exempt players get no echo).
 * Relic holders and recent owners of the Sea of Laws are exempt.
 * The law eater is also buffed while in the Lost Sea.
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OuterLawEffects {

    /**
     * Every handler compares the level's dimension id with this and returns early in any other
     * dimension.
     */
    private static final ResourceLocation LOST_SEA =
        new ResourceLocation("eternity", "lost_sea");
    /**
     * Compared with the registry id string of an entity's type, so every entity of that type is
     * buffed.
     */
    private static final String QUETZAL_ID = "eternity:law_eater";

    private OuterLawEffects() {}

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().m_135782_().equals(LOST_SEA)) return;
        long now = level.m_46467_();
        // The current and the dust are only checked on game ticks divisible by 10.
        if (now % 10L != 0L) return; // 2Hz is plenty for currents and dust

        for (ServerPlayer player : level.m_6907_()) {
            // The region is looked up from the player's block X and Z, and it only acts while
            // active(now) is true.
            LawRegions.Region region = LawRegions.at(
                level.m_7328_(), player.m_20183_().m_123341_(), player.m_20183_().m_123343_());
            if (!region.active(now)) continue;
            switch (region.kind()) {
                case TIDE -> {
                    // This continue skips to the next player, not just out of the switch.
                    if (lawExempt(player)) continue;
                    // A standing upward current
                    double lift = EternityConfig.OUTER_TIDE_LIFT.get();
                    // Adds the configured lift to the player's velocity on each 10-tick check.
                    player.m_5997_(0.0, lift, 0.0);
                }
                case DUST -> {
                    if (lawExempt(player)) continue;
                    int interval = Math.max(1, EternityConfig.OUTER_DUST_INTERVAL.get());
                    // Dust only lands on ticks that are multiples of both 10 and the interval, so
                    // an interval of 15 hits every 30 ticks. The max(1, ...) keeps a zero interval
                    // from dividing by zero.
                    if (now % interval == 0L) {
                        player.m_6469_(player.m_269291_().m_269264_(),
                            EternityConfig.OUTER_DUST_DAMAGE.get().floatValue());
                    }
                }
                default -> { }
            }
        }
    }

    /**
     * Law eater buff: attribute modifiers, each added once and kept while
     * present, applied in the Lost Sea.
     */
    private static final UUID QUETZAL_BUFF =
        UUID.fromString("6f1d0c2a-3b4e-4a55-9c77-1e2d3f4a5b60");
    private static final double Q_ATK = 0.6;   // attack damage +60%
    private static final double Q_HP = 0.8;    // max health +80%
    private static final double Q_SPEED = 0.25;
    private static final double Q_ARMOR = 6.0;

    @SubscribeEvent
    public static void buffQuetzal(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().m_135782_().equals(LOST_SEA)) return;
        // Runs only when game time is a multiple of 20.
        if (level.m_46467_() % 20L != 0L) return; // once a second
        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof LivingEntity mob)) continue;
            if (!BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_())
                .toString().equals(QUETZAL_ID)) continue;
            // Amounts come from config; attack, health and speed are multiplied, armor is added.
            buff(mob, Attributes.f_22281_,
                EternityConfig.OUTER_QUETZAL_ATTACK.get(),
                AttributeModifier.Operation.MULTIPLY_TOTAL);
            buff(mob, Attributes.f_22276_,
                EternityConfig.OUTER_QUETZAL_HEALTH.get(),
                AttributeModifier.Operation.MULTIPLY_TOTAL);
            buff(mob, Attributes.f_22279_,
                EternityConfig.OUTER_QUETZAL_SPEED.get(),
                AttributeModifier.Operation.MULTIPLY_TOTAL);
            buff(mob, Attributes.f_22284_,
                EternityConfig.OUTER_QUETZAL_ARMOR.get(),
                AttributeModifier.Operation.ADDITION);
        }
    }

    private static void buff(LivingEntity mob,
                             Attribute attr, double amount,
                             AttributeModifier.Operation op) {
        AttributeInstance inst = mob.m_21051_(attr);
        // All four attributes use the same UUID, each on its own instance, and the lookup stops a
        // second copy being added every second. The amount is fixed at the first application, so
        // later config changes don't reach mobs that are already buffed.
        if (inst == null || inst.m_22111_(QUETZAL_BUFF) != null) return;
        inst.m_22118_(new AttributeModifier(
            QUETZAL_BUFF, "eternity:outer_law_boost", amount, op));
    }

    /** ECHO: damage re-delivered after a short delay, partially, as a replay. */
    private static final List<Object[]> ECHO_QUEUE = new ArrayList<>();
    private static boolean replaying = false;

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // A hit replayed by drainEcho would otherwise queue another echo of itself and keep
        // repeating.
        if (replaying) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!level.m_46472_().m_135782_().equals(LOST_SEA)) return;
        long now = level.m_46467_();
        // Uses the floor of the entity's exact X and Z, so positions just below zero map to block
        // -1.
        LawRegions.Region region = LawRegions.at(
            level.m_7328_(),
            (int) Math.floor(event.getEntity().m_20185_()),
            (int) Math.floor(event.getEntity().m_20189_()));
        if (region.kind() != LawRegions.Kind.ECHO) return;
        if (!region.active(now)) return;
        // Only players can be exempt; mobs in an ECHO region always get their echo.
        if (event.getEntity() instanceof ServerPlayer sp
            && (SeaOfLawsGuard.hasRelic(sp) || SeaOfLawsOwnership.recentlyOwned(sp))) return; // exempt
        // Job layout: level, target, source, scaled amount, due tick. For example, 10 damage with
        // a ratio of 0.5 and a delay of 40 queues 5 damage due at now + 40.
        ECHO_QUEUE.add(new Object[]{
            level, event.getEntity(), event.getSource(),
            Float.valueOf(event.getAmount() * EternityConfig.OUTER_ECHO_RATIO.get().floatValue()),
            Long.valueOf(now + EternityConfig.OUTER_ECHO_DELAY.get())
        });
    }

    @SubscribeEvent
    public static void drainEcho(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // Checked before the dimension test because an empty queue is the common case.
        if (ECHO_QUEUE.isEmpty()) return;
        if (!level.m_46472_().m_135782_().equals(LOST_SEA)) return;
        long now = level.m_46467_();
        Iterator<Object[]> it = ECHO_QUEUE.iterator();
        while (it.hasNext()) {
            Object[] job = it.next();
            // Jobs not yet due stay on the queue for a later tick.
            if (((Long) job[4]).longValue() > now) continue;
            it.remove();
            // A due job for another level or a dead target is removed without being replayed.
            if (job[0] != level) continue;
            if (!(job[1] instanceof LivingEntity target) || !target.m_6084_()) continue;
            // The flag is set only around the hurt call, and finally clears it even if hurt
            // throws; the throwable itself is dropped.
            replaying = true;
            try {
                target.m_6469_((DamageSource) job[2],
                    ((Float) job[3]).floatValue());
            } catch (Throwable ignored) {
            } finally {
                replaying = false;
            }
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Drops queued levels and entities so none carry over into a later server in the same
        // process.
        ECHO_QUEUE.clear();
        replaying = false;
    }

    /**
     * Used by TIDE and DUST; onHurt makes the same relic or ownership check inline.
     */
    private static boolean lawExempt(ServerPlayer player) {
        return SeaOfLawsGuard.hasRelic(player) || SeaOfLawsOwnership.recentlyOwned(player);
    }
}
