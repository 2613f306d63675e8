/*
 * Runs on the END phase, off the client side, for holders or recent owners. It first ends any
 * invulnerability window in STATE whose end tick has passed, then checks the trigger conditions,
 * so a finished window is cleared even on ticks that do not trigger.
 */
package com.brisarel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 《万象》副属性 ·「势穷」执行。
 *
 * <p>当血量 ≤ THRESHOLD × 最大血量时触发：</p>
 * <ul>
 *     <li>60 ticks（3 秒）绝对无敌——{@code setInvulnerable}；</li>
 *     <li>移除所有被 shouldBlock 判定为有害的效果，并把血量回到最大血量的 HEAL_TO。</li>
 * </ul>
 *
 * 每个玩家触发后有 COOLDOWN tick 的冷却。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeaOfLawsLastStand {

    public static final double THRESHOLD = 0.10;
    public static final int INVULNERABLE_TICKS = 60;
    public static final double HEAL_TO = 0.50;
    public static final long COOLDOWN = 6000L;

    /** { 上次触发的 tick, 无敌结束的 tick } */
    private static final Map<UUID, long[]> STATE = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            return;
        }
        Player player = event.player;
        if (!SeaOfLawsGuard.hasRelic(player) && !SeaOfLawsOwnership.recentlyOwned(player)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long[] state = STATE.get(player.m_20148_());

        // A zero end tick means no window is open, so invulnerability is not turned off again each
        // tick.
        if (state != null && state[1] > 0L && now >= state[1]) {
            player.m_20331_(false);
            state[1] = 0L;
        }

        float max = player.m_21233_();
        if (max <= 0) return;
        // With max health 40 the trigger point is 4.0; health 4.1 returns here.
        if (player.m_21223_() > max * THRESHOLD) return;
        // A player with no record has no cooldown. The cooldown runs from the trigger tick: a
        // trigger at 1000 blocks until 7000.
        if (state != null && now - state[0] < COOLDOWN) return;

        player.m_20331_(true);
        for (net.minecraft.world.effect.MobEffectInstance inst
                : java.util.List.copyOf(player.m_21220_())) {
            if (com.brisarel.SeaOfLawsEffectGuard.shouldBlock(inst.m_19544_())) {
                player.m_21195_(inst.m_19544_());
            }
        }
        // Only raises health: at max 40 and health 3 it becomes 20, and a health above 20 is kept.
        player.m_21153_(Math.max(player.m_21223_(), max * (float) HEAL_TO));

        // A fresh array replaces any old one, resetting both the trigger tick and the window end.
        STATE.put(player.m_20148_(), new long[]{now, now + INVULNERABLE_TICKS});
    }

    private SeaOfLawsLastStand() {}
}
