/*
 * Applies three potion-effect rules to hurt events. Star Veil and Falling Star run at high
 * priority. Resonance runs at lowest priority, so its bonus scales the amount left after earlier
 * handlers. Resonance keeps one combo record per attacking player in a static map, and the player
 * tick handler prunes that map.
 */
package com.brisarel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Potion effect rules that need hurt hooks. */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PotionRuleEvents {
    private PotionRuleEvents() {}

    /**
     * Last hit per attacker: the victim's UUID, the stack count (1 to 5) and the level game time
     * of that hit.
     */
    private record Combo(UUID target, int stacks, long tick) {}
    /**
     * Keyed by attacker UUID, so hitting a different victim restarts that attacker's stacks at 1.
     */
    private static final Map<UUID, Combo> COMBOS = new HashMap<>();

    /**
     * Star Veil: hits of at most 5% max HP are cancelled. Falling Star: damage of the tagged
     * type taken by the bearer is doubled.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (!victim.m_9236_().f_46443_ && victim.m_21023_(ModMobEffects.STAR_VEIL.get())) {
            // Example: at 40 max HP the floor is 2, so a 2-damage hit is cancelled and a 2.5 hit
            // goes through.
            float floor = victim.m_21233_() * 0.05f;
            if (event.getAmount() <= floor) {
                event.setCanceled(true);
                return;
            }
        }
        if (!victim.m_9236_().f_46443_ && victim.m_21023_(ModMobEffects.FALLING_STAR.get())
                && event.getSource().m_269533_(DamageTypeTags.f_268549_)) {
            event.setAmount(event.getAmount() * 2f);
        }
    }

    /** Resonance: hits on the same target within 4s stack (max 5) → +6% damage per stack beyond the first. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurtCombo(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (!player.m_21023_(ModMobEffects.RESONANCE.get())) return;
        LivingEntity victim = event.getEntity();
        long now = player.m_9236_().m_46467_();
        Combo prev = COMBOS.get(player.m_20148_());
        int stacks = 1;
        // 80 ticks is the 4-second window; a later hit or a different target falls back to 1
        // stack.
        if (prev != null && prev.target().equals(victim.m_20148_()) && now - prev.tick() <= 80) {
            stacks = Math.min(5, prev.stacks() + 1);
        }
        COMBOS.put(player.m_20148_(), new Combo(victim.m_20148_(), stacks, now));
        // Example: the third chained hit has 3 stacks, so the bonus is 0.12 and 10 damage becomes
        // 11.2; from the fifth hit on, the bonus holds at 0.24.
        float bonus = 0.06f * Math.max(0, stacks - 1);
        if (bonus > 0f) event.setAmount(event.getAmount() * (1f + bonus));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.f_19797_ % 100 == 0) {
            // Removes every player's combo that is more than 160 ticks old by this player's level
            // time, twice the combo window.
            COMBOS.entrySet().removeIf(e -> event.player.m_9236_().m_46467_() - e.getValue().tick() > 160);
        }
    }
}
