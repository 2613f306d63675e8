/*
 * Keeps a crimson moon state in static fields checked against a level's tick counter, and tells
 * players in the Lost Sea level when it rises or fades. active checks three things in order: the
 * stop flag, the forced window set by start, then a fixed schedule. The command class and the
 * handlers below all read it. TOLD remembers what each player was last told, so messages fire only
 * on a change.
 */
package cn.ixvemex.generated.modd7d28d98;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// 沦丧之海的血月：每隔 EVERY_MINUTES 分钟出现一次，持续 LAST_MINUTES 分钟；
// 可用 /crimsonmoon start [minutes] 强行发动，/crimsonmoon stop 压住。
// 身处沦丧之海的玩家会在血月升起与消退时收到提示。
@Mod.EventBusSubscriber(modid = GeneratedMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CrimsonMoon {
    public static final int EVERY_MINUTES = 30;
    public static final int LAST_MINUTES = 5;
    /**
     * Last state told to each player, by UUID; only onStopped clears it.
     */
    private static final Map<UUID, Boolean> TOLD = new HashMap<>();

    private CrimsonMoon() {
    }

    /**
     * Shared by every level; forcedUntil is compared with the tick counter of whichever level a
     * caller passes in.
     */
    private static volatile long forcedUntil;
    private static volatile boolean forcedOff;

    /** 强行发动 minutes 分钟。 */
    public static void start(Level level, int minutes) {
        if (level == null) {
            return;
        }
        forcedOff = false;
        // At least one minute: 5 minutes adds 5 * 60 * 20 = 6000 ticks to the current time.
        forcedUntil = level.m_46467_() + Math.max(1, minutes) * 60L * 20L;
    }

    /** 这一夜的血月到此为止（也压住随后的定时月相）。 */
    public static void stop(Level level) {
        forcedUntil = 0L;
        // forcedOff stays set until the next start and is checked first in active, so the
        // scheduled window stays off too.
        forcedOff = true;
    }

    /** 是否处于 start 强行拉起的血月。 */
    public static boolean forced(Level level) {
        return level != null && !forcedOff && level.m_46467_() < forcedUntil;
    }

    public static boolean active(Level level) {
        if (level == null) {
            return false;
        }
        long now = level.m_46467_();
        if (forcedOff) {
            return false;
        }
        if (now < forcedUntil) {
            return true;
        }
        // A 36000-tick period and a 6000-tick window, and now must reach one full period first. At
        // now = 40000, 40000 % 36000 = 4000 is under 6000, so the moon is active.
        long period = EVERY_MINUTES * 60L * 20L;
        long duration = LAST_MINUTES * 60L * 20L;
        // 纯防御：period<=0 时直接无定时血月，避免 %0
        return period > 0L && duration > 0L && now >= period && (now % period) < duration;
    }

    /** 距下一轮血月还有多少 tick（血月正酣时返回 0）。 */
    public static long ticksUntilNext(Level level) {
        if (level == null || active(level)) {
            return 0L;
        }
        // Both branches return the distance to the next multiple of the period: now = 50000 gives
        // 72000 - 50000 = 22000.
        long now = level.m_46467_();
        if (forcedOff) {
            long period = EVERY_MINUTES * 60L * 20L;
            return (now / period + 1) * period - now;
        }
        long period = EVERY_MINUTES * 60L * 20L;
        long next = (now / period + 1) * period;
        return next - now;
    }

    private static boolean isLostSea(Level level) {
        return level != null && level.m_46472_().equals(WorldAmbience.LOST_SEA);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        // Runs once every 20 ticks and only in the Lost Sea level.
        if (!isLostSea(level) || level.m_46467_() % 20 != 0) {
            return;
        }
        boolean now = active(level);
        for (ServerPlayer player : level.m_6907_()) {
            // put returns the previous state; a first-seen player gets the rise message if the
            // moon is up but never a fade, since last is null.
            Boolean last = TOLD.put(player.m_20148_(), now);
            if (last == null || last != now) {
                if (now) {
                    player.m_5661_(Component.m_237115_("message.eternity.crimson_moon.rise")
                            .m_130940_(ChatFormatting.RED), false);
                } else if (last != null) {
                    player.m_5661_(Component.m_237115_("message.eternity.crimson_moon.fade")
                            .m_130940_(ChatFormatting.DARK_PURPLE), false);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Level level = player.m_9236_();
        if (isLostSea(level) && active(level)) {
            // Recording TRUE keeps the next tick check from repeating the rise message.
            TOLD.put(player.m_20148_(), Boolean.TRUE);
            player.m_5661_(Component.m_237115_("message.eternity.crimson_moon.rise")
                    .m_130940_(ChatFormatting.RED), false);
        }
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) {
        TOLD.clear();
    }
}
