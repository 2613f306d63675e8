/*
 * Tracks BlackSunEntity instances per server level from join and leave events, and at the end of
 * each server tick locks overworld time while any of them is alive. The highest phase among a
 * server's live bosses picks the locked time. The day start is captured once per server in
 * LOCKED_DAY, so every tick sets the same value. When no live boss remains, the entry is dropped
 * and one round of time packets says time advances again. Unload and server-stop events prune both
 * maps.
 */
package cn.ixvemex.generated.bboss9;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 黑日在场时锁住主世界的时间：二阶段钉在当天正午，其余阶段钉在午夜；
 * 没有存活的黑日后恢复昼夜推进。
 */
@Mod.EventBusSubscriber(modid = "eternity")
public final class BlackSunSky {

    /** 按维度记下在场的黑日。 */
    private static final Map<ServerLevel, Set<BlackSunEntity>> BOSSES = new HashMap<>();
    /**
     * Start of the locked day, a multiple of 24000; an entry being present is what marks the
     * server as locked.
     */
    private static final Map<MinecraftServer, Long> LOCKED_DAY = new HashMap<>();

    private BlackSunSky() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (event.getEntity() instanceof BlackSunEntity boss) {
            BOSSES.computeIfAbsent(level, k -> new HashSet<>()).add(boss);
        }
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (event.getEntity() instanceof BlackSunEntity boss) {
            Set<BlackSunEntity> set = BOSSES.get(level);
            if (set != null) {
                set.remove(boss);
                // Empty sets are removed so the tick loop does not go over levels that have no
                // bosses.
                if (set.isEmpty()) {
                    BOSSES.remove(level);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            BOSSES.remove(level);
        }
    }

    @SubscribeEvent
    public static void onStop(ServerStoppedEvent event) {
        // Only levels of the stopped server are pruned; the maps are keyed per server instance.
        BOSSES.keySet().removeIf(lvl -> lvl.m_7654_() == event.getServer());
        LOCKED_DAY.remove(event.getServer());
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        int dominant = 0;
        for (Map.Entry<ServerLevel, Set<BlackSunEntity>> e : BOSSES.entrySet()) {
            // The map can hold levels of another server instance, so these are skipped.
            if (e.getKey().m_7654_() != server) {
                continue;
            }
            for (BlackSunEntity boss : e.getValue()) {
                // Removed bosses are skipped, and so are bosses whose core is not above zero;
                // because the test is !(x > 0), NaN counts as not alive.
                if (boss.m_213877_() || !(boss.coreHealth() > 0)) {
                    continue;
                }
                // 取所有存活黑日中最高的阶段。
                dominant = Math.max(dominant, boss.phase());
            }
        }
        // The unlock packets go out only when a lock actually ends, not on every idle tick.
        if (dominant == 0) {
            if (LOCKED_DAY.remove(server) != null) {
                synchronize(server, false);
            }
            return;
        }
        // For example, a day time of 30500 floors to 24000; phase 2 then locks at 30000, and any
        // other phase at 42000.
        long day = LOCKED_DAY.computeIfAbsent(server,
                k -> Math.floorDiv(server.m_129783_().m_46468_(), 24000L) * 24000L);
        // 二阶段钉在当天正午，其余阶段钉在午夜。
        server.m_129783_().m_8615_(day + (dominant == 2 ? 6000L : 18000L));
        // While locked, the packets are resent every tick so clients stay on the pinned time.
        synchronize(server, true);
    }

    /** 把各维度的时间推给其中的玩家；锁定时告诉客户端时间不走。 */
    private static void synchronize(MinecraftServer server, boolean effective) {
        for (ServerLevel lvl : server.m_129785_()) {
            // While locked, every level reports time as stopped; after unlocking, each level
            // follows its own daylight game rule.
            boolean advances = !effective && lvl.m_46469_().m_46207_(GameRules.f_46140_);
            ClientboundSetTimePacket packet = new ClientboundSetTimePacket(
                    lvl.m_46467_(), lvl.m_46468_(), advances);
            for (ServerPlayer p : lvl.m_6907_()) {
                p.f_8906_.m_9829_(packet);
            }
        }
    }
}
