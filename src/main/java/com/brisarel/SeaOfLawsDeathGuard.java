/*
 * Cancels the death of a server player who holds the relic, unless the persistent flag
 * eternity:judged_lethal is set. onLivingDeath raises health through repairNow, stores the time in
 * ACCEPTED and counts cancellations in ESCAPE; three that each follow the previous within
 * ESCAPE_WINDOW ticks, outside ESCAPE_COOLDOWN, move the player away from the source's m_7639_
 * entity or along the facing direction. For ACCEPTED_TTL ticks afterwards onPlayerTick calls
 * repairNow again whenever health is under 200. ESCAPE entries are only overwritten; ACCEPTED
 * entries are removed once they expire.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeaOfLawsDeathGuard {
    private static final int ESCAPE_TRIGGER = 3;          // ESCAPE_WINDOW tick 内连续拦截达到此次数就闪开
    private static final long ESCAPE_WINDOW = 12L;
    private static final long ESCAPE_COOLDOWN = 60L;      // 闪开的冷却
    private static final double ESCAPE_DISTANCE = 8.0;

    /**
     * A fresh array replaces the old one when the gap since the last cancellation exceeds
     * ESCAPE_WINDOW, which also resets the last-escape time to 0, so the cooldown does not apply
     * after such a gap.
     */
    private static final Map<java.util.UUID, long[]> ESCAPE = new HashMap<>(); // [连续拦截计数, 最近一次拦截时刻, 上次闪开时刻]
    // 拦截后 ACCEPTED_TTL tick 内，每 tick 末再检查一次血量
    private static final Map<java.util.UUID, Long> ACCEPTED = new ConcurrentHashMap<>();
    private static final long ACCEPTED_TTL = 20L;

    private static void repairNow(ServerPlayer player) {
        try {
            // 血量地板固定 200；最大生命值无效或不足时改取其一半
            final float SEAWALL_FLOOR_HP = 200.0F;
            // The max with 1 leaves 200 unchanged; the branch below takes half of m_21233_ when
            // that is non-finite or under 200, so 40 gives 20 and 1 gives the minimum of 1.
            float floor = Math.max(1.0F, SEAWALL_FLOOR_HP);
            if (!Float.isFinite(player.m_21233_()) || player.m_21233_() < floor) {
                floor = Math.max(1.0F, player.m_21233_() * 0.5F);
            }
            // Health is only raised here, never lowered.
            if (player.m_21223_() < floor) {
                player.m_21153_(floor);
            }
            // 死亡计时与受击计时归零
            player.f_20919_ = 0; player.f_20916_ = 0;
        } catch (Throwable t) {
            LogUtils.getLogger().warn("[eternity] 万象主权：死亡头钩抬血失败 —— {}", t.getClass().getSimpleName());
        }
    }

    // 拦截后的短窗口内若血量又掉到地板以下，补抬一次
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        Long when = ACCEPTED.get(player.m_20148_());
        if (when == null) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        // Example: accepted at time 100, checks run through time 120 and the entry is dropped at
        // 121.
        if (now - when > ACCEPTED_TTL) {
            ACCEPTED.remove(player.m_20148_());
            return;
        }

        // Uses the fixed 200 threshold while repairNow may settle on a lower floor; in that case
        // this branch runs and logs on every tick of the window.
        if (SeaOfLawsGuard.hasRelic(player) && player.m_21223_() < Math.max(1.0F, 200.0F)) {
            repairNow(player);
            LogUtils.getLogger().info("[eternity] 万象主权：死亡尾钩补了一次抬血（头钩那一下未能生效）");
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // 已被判定为必死时不拦截
        if (player.getPersistentData().m_128471_("eternity:judged_lethal")) return;

        if (!SeaOfLawsGuard.hasRelic(player)) {
            return;
        }

        // Cancelling and repairing come before the escape logic, so health is raised even when no
        // move follows.
        event.setCanceled(true);
        repairNow(player);
        ACCEPTED.put(player.m_20148_(), player.m_9236_().m_46467_());

        // 统计短时间内的连续拦截次数
        long now = player.m_9236_().m_46467_();
        long[] record = ESCAPE.get(player.m_20148_());
        // Example: cancellations at 100, 105 and 110 give counts 1, 2 and 3 and trigger at 110 if
        // the last escape was over 60 ticks earlier; a later one at 125 starts over at 1.
        if (record == null || now - record[1] > ESCAPE_WINDOW) {
            record = new long[]{0L, now, 0L};
        }
        record[0] += 1L;
        record[1] = now;
        ESCAPE.put(player.m_20148_(), record);

        if (record[0] >= ESCAPE_TRIGGER && now - record[2] > ESCAPE_COOLDOWN) {
            record[0] = 0L;
            record[2] = now;
            player.m_20334_(0.0, 0.0, 0.0);

            Entity killer = event.getSource().m_7639_();
            double dx;
            double dz;
            if (killer != null) {
                dx = player.m_20185_() - killer.m_20185_();
                dz = player.m_20189_() - killer.m_20189_();
            } else {
                dx = -Math.sin(Math.toRadians(player.m_146908_()));
                dz = Math.cos(Math.toRadians(player.m_146908_()));
            }
            double len = Math.sqrt(dx * dx + dz * dz);
            // A killer at the same x and z gives no direction, so +x is used.
            if (len < 0.001) {
                dx = 1.0;
                dz = 0.0;
                len = 1.0;
            }
            dx /= len;
            dz /= len;

            // 在方向上找一个净空落脚点（两格净空 + 落脚面），逐级收缩距离并扫描几个角度
            boolean moved = false;
            // Distances 8, 4.8 and 3 are tried in turn, each at 0, 45 and 90 degrees from the
            // direction, nine spots in all; the first free one is used.
            double[] dists = {ESCAPE_DISTANCE, ESCAPE_DISTANCE * 0.6, ESCAPE_DISTANCE * 0.375};
            for (int di = 0; di < dists.length && !moved; di++) {
                for (int rot = 0; rot < 3 && !moved; rot++) {
                    double ang = Math.toRadians(rot * 45.0);
                    double ux = dx * Math.cos(ang) - dz * Math.sin(ang);
                    double uz = dx * Math.sin(ang) + dz * Math.cos(ang);
                    double tx = player.m_20185_() + ux * dists[di];
                    double tz = player.m_20189_() + uz * dists[di];
                    // Keeps the current y; a spot is free only when it and the block above satisfy
                    // m_60795_ and the block below does not.
                    BlockPos pos = BlockPos.m_274561_(tx, player.m_20186_(), tz);
                    boolean free = player.m_9236_().m_8055_(pos).m_60795_()
                            && player.m_9236_().m_8055_(pos.m_7494_()).m_60795_()
                            && !player.m_9236_().m_8055_(pos.m_7495_()).m_60795_();
                    if (free) {
                        player.m_6021_(tx, player.m_20186_(), tz);
                        moved = true;
                    }
                }
            }
            // The fallback moves the full 8 blocks without checking the target.
            if (!moved) {
                // 找不到净空落脚点就直接沿方向位移
                player.m_6021_(player.m_20185_() + dx * ESCAPE_DISTANCE, player.m_20186_(), player.m_20189_() + dz * ESCAPE_DISTANCE);
            }
            // 重置坠落距离
            player.m_183634_();
        }

        // 血量至少 200，着火则灭火
        player.m_21153_(Math.max(200.0F, player.m_21223_()));
        // This runs after every cancelled death, not only after an escape, so health ends at 200
        // or more even when repairNow chose a lower floor.
        if (player.m_6060_()) {
            player.m_20095_();
        }
    }

    private SeaOfLawsDeathGuard() {
    }
}
