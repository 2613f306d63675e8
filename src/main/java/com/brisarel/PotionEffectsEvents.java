package com.brisarel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * What the mod's potion effects do (their MobEffect classes carry no tick code). Ticking effects
 * act when their duration hits the interval their {@code isDurationEffectTick} names:
 * <ul>
 *   <li>star_track (every 20 ticks): hostile mobs within 16 blocks, +8 a level, glow;</li>
 *   <li>void_stalk (every 10 ticks): the bearer stays invisible;</li>
 *   <li>void_erosion (every 100 ticks): 1 magic damage, +1 a level;</li>
 *   <li>time_slip (every 20 ticks): the bearer slips back to where it stood a second before, every
 *       other second;</li>
 * </ul>
 * and on hits: time_echo heals back 25% a level of each hit taken a second later; star_collapse
 * makes the bearer take 10% more damage a level.
 */
public final class PotionEffectsEvents {

    private static final double STAR_TRACK_RANGE = 16.0;
    private static final double STAR_TRACK_RANGE_PER_LEVEL = 8.0;
    private static final float TIME_ECHO_SHARE = 0.25F;
    private static final int TIME_ECHO_DELAY = 20;
    private static final float STAR_COLLAPSE_PER_LEVEL = 0.1F;

    /** Where each time_slip bearer stood at its last slip check. */
    private static final Map<UUID, Vec3> SLIP_FROM = new ConcurrentHashMap<>();
    /** Pending time_echo heals per entity: {due game tick, amount}. */
    private static final Map<UUID, List<double[]>> ECHOES = new ConcurrentHashMap<>();

    private PotionEffectsEvents() {}

    private static MobEffectInstance active(LivingEntity entity, MobEffect effect) {
        return effect == null ? null : entity.m_21124_(effect);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        EventListenerGuard.run("PotionEffectsEvents.onLivingTick", () -> tick(entity));
    }

    private static void tick(LivingEntity entity) {
        MobEffectInstance track = active(entity, ModMobEffects.STAR_TRACK.get());
        if (track != null && track.m_19557_() % 20 == 0) {
            double range = STAR_TRACK_RANGE + STAR_TRACK_RANGE_PER_LEVEL * track.m_19564_();
            AABB area = entity.m_20191_().m_82400_(range);
            for (LivingEntity mob : entity.m_9236_().m_6443_(LivingEntity.class, area,
                    e -> e != entity && e instanceof Enemy && e.m_6084_())) {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, false));
            }
        }

        MobEffectInstance stalk = active(entity, ModMobEffects.VOID_STALK.get());
        if (stalk != null && stalk.m_19557_() % 10 == 0) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 30, 0, false, false));
        }

        MobEffectInstance erosion = active(entity, ModMobEffects.VOID_EROSION.get());
        if (erosion != null && erosion.m_19557_() % 100 == 0) {
            entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F + erosion.m_19564_());
        }

        MobEffectInstance slip = active(entity, ModMobEffects.TIME_SLIP.get());
        if (slip == null) {
            SLIP_FROM.remove(entity.m_20148_());
        } else if (slip.m_19557_() % 20 == 0) {
            // One check marks the spot, the next pulls the bearer back to it: every other second
            // of movement is lost.
            Vec3 before = SLIP_FROM.remove(entity.m_20148_());
            if (before == null) {
                SLIP_FROM.put(entity.m_20148_(), entity.m_20182_());
            } else if (before.m_82557_(entity.m_20182_()) > 1.0E-4) {
                entity.m_6021_(before.f_82479_, before.f_82480_, before.f_82481_);
            }
        }

        List<double[]> echoes = ECHOES.get(entity.m_20148_());
        if (echoes != null) {
            long now = entity.m_9236_().m_46467_();
            synchronized (echoes) {
                for (Iterator<double[]> it = echoes.iterator(); it.hasNext(); ) {
                    double[] echo = it.next();
                    if (echo[0] <= now) {
                        it.remove();
                        if (entity.m_6084_()) entity.m_5634_((float) echo[1]);
                    }
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || event.getAmount() <= 0.0F) return;
        EventListenerGuard.run("PotionEffectsEvents.onHurt", () -> {
            MobEffectInstance collapse = active(entity, ModMobEffects.STAR_COLLAPSE.get());
            if (collapse != null) {
                event.setAmount(event.getAmount() * (1.0F + STAR_COLLAPSE_PER_LEVEL * (collapse.m_19564_() + 1)));
            }
            MobEffectInstance echo = active(entity, ModMobEffects.TIME_ECHO.get());
            if (echo != null) {
                double amount = event.getAmount() * TIME_ECHO_SHARE * (echo.m_19564_() + 1);
                List<double[]> list = ECHOES.computeIfAbsent(entity.m_20148_(), k -> new ArrayList<>());
                synchronized (list) {
                    list.add(new double[] { entity.m_9236_().m_46467_() + TIME_ECHO_DELAY, amount });
                }
            }
        });
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.isCanceled()) return;
        UUID id = event.getEntity().m_20148_();
        SLIP_FROM.remove(id);
        ECHOES.remove(id);
    }
}
