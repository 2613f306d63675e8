package com.brisarel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 夜幕 Nightfall: each hit from a Long Night lays one stack on the victim (up to MAX_STACKS, or
 * MAX_STACKS_UNFLAWED once the blade is unflawed). Stacks raise the piercing level of the mod's
 * direct damage against that victim (PiercingDamage.levelFor) and fall off after DECAY ticks
 * without a Long Night hit.
 */
public final class Nightfall {

    public static final int MAX_STACKS = 2;
    public static final int MAX_STACKS_UNFLAWED = 4;
    public static final long DECAY = 100L;

    private record Stacks(int count, long lastHit) {}

    private static final Map<LivingEntity, Stacks> STACKS = new WeakHashMap<>();

    private Nightfall() {}

    public static synchronized int stacks(LivingEntity entity) {
        Stacks s = STACKS.get(entity);
        if (s == null) return 0;
        if (entity.m_9236_().m_46467_() - s.lastHit() > DECAY) {
            STACKS.remove(entity);
            return 0;
        }
        return s.count();
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingHurtEvent event) {
        EventListenerGuard.run("Nightfall.onHurt", () -> onHurtInner(event));
    }

    private static void onHurtInner(LivingHurtEvent event) {
        if (ModItems.LONG_NIGHT == null || event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        var blade = attacker.m_21205_();
        if (!blade.m_150930_(ModItems.LONG_NIGHT.get())) return;
        int cap = LongNightItem.isUnflawed(blade) ? MAX_STACKS_UNFLAWED : MAX_STACKS;
        LivingEntity victim = event.getEntity();
        synchronized (Nightfall.class) {
            int now = stacks(victim);
            STACKS.put(victim, new Stacks(Math.min(cap, now + 1), victim.m_9236_().m_46467_()));
        }
    }
}
