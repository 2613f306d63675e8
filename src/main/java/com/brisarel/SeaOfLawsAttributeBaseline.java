/*
 * Keeps a per-player baseline for each attribute in TRACKED and writes it back at the end of every
 * player tick on the side where m_5776_ is false, while the player holds the relic or recently
 * owned it. A baseline is taken when none exists and retaken whenever the game time is a multiple
 * of SNAPSHOT_INTERVAL; sample() ignores jumps that are too large relative to the previous
 * baseline, so a sudden change is not adopted. restore() then writes the baseline with m_22100_
 * wherever m_22115_ differs from it by more than EPS, raising the f_22279_ target to at least 1.35
 * times the player default.
 */
package com.brisarel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeaOfLawsAttributeBaseline {
    // 每隔这么多 tick 重新采样一次基线
    private static final int SNAPSHOT_INTERVAL = 20;
    /**
     * Tolerance for restore(), so tiny floating-point differences do not cause a write on every
     * tick.
     */
    private static final double EPS = 1e-6;

    // 每个玩家各受守属性的基线数值（不低于玩家默认值）
    private static final Map<UUID, double[]> BASELINE = new ConcurrentHashMap<>();
    private static final Attribute[] TRACKED = {
            Attributes.f_22279_
    };

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // 既不持有圣物、也不是刚持有过 → 丢掉旧基线、不处理
        if (!SeaOfLawsGuard.hasRelic(player) && !SeaOfLawsOwnership.recentlyOwned(player)) {
            // Dropping the entry means the next relic tick samples afresh, with no previous values
            // to compare against.
            BASELINE.remove(player.m_20148_());
            return;
        }

        long now = player.m_9236_().m_46467_();
        double[] base = BASELINE.get(player.m_20148_());
        // Example: a player gaining the relic at time 37 is sampled at 37 because no entry exists,
        // then at 40, 60, 80; between those the stored array is reused.
        if (base == null || now % SNAPSHOT_INTERVAL == 0L) {
            base = sample(player, base);
            // A null sample leaves any old baseline in the map and skips restore for this tick.
            if (base == null) return;
            BASELINE.put(player.m_20148_(), base);
        }
        restore(player, base);
    }

    /** 采样当前数值；相对上次基线突变过大时沿用旧值，否则取当前值与默认值中较大者。 */
    private static double[] sample(ServerPlayer player, double[] previous) {
        double[] now = new double[TRACKED.length];
        for (int i = 0; i < TRACKED.length; i++) {
            AttributeInstance inst = player.m_21051_(TRACKED[i]);
            // A missing attribute aborts the whole sample, not just that entry.
            if (inst == null) return null;
            double raw = inst.m_22115_();
            double floor = SeaOfLawsGuard.playerDefault(TRACKED[i]);
            if (previous == null) {
                now[i] = Math.max(raw, floor);
                continue;
            }
            // The limit is half the previous value, but at least 0.02: from 0.1 it is 0.05, so a
            // raw 0.2 keeps 0.1, while 0.13 is accepted.
            if (Math.abs(raw - previous[i]) > Math.max(0.02, Math.abs(previous[i]) * 0.5)) {
                now[i] = previous[i];
                continue;
            }
            now[i] = Math.max(raw, floor);
        }
        return now;
    }

    public static boolean restore(ServerPlayer player, double[] base) {
        // Returns whether any value was written; null input writes nothing and returns false.
        if (base == null) return false;
        boolean fixed = false;
        for (int i = 0; i < TRACKED.length; i++) {
            AttributeInstance inst = player.m_21051_(TRACKED[i]);
            if (inst == null) continue;
            double target = base[i];
            // Example: with a player default of 0.1, the target is at least 0.135 even when the
            // baseline is lower.
            if (TRACKED[i] == Attributes.f_22279_) {
                // 移速目标不低于玩家默认移速的 1.35 倍
                target = Math.max(target, SeaOfLawsGuard.playerDefault(Attributes.f_22279_) * 1.35);
            }
            if (Math.abs(inst.m_22115_() - target) > EPS) {
                inst.m_22100_(target);
                fixed = true;
            }
        }
        return fixed;
    }

    private SeaOfLawsAttributeBaseline() {
    }
}
