/*
 * For server players who hold or recently owned the relic, each tick reads LivingEntity's health
 * field by reflection and compares it with m_21223_. When the reading is lower by more than
 * TOLERANCE, it writes the field up by the deficit and logs, at most once per WARN_INTERVAL_MS per
 * player. No phase is checked, so both tick phases run it. The Field is looked up once and cached,
 * and a failed lookup is remembered so later calls return null at once.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.slf4j.Logger;

/**
 * 血量读数守卫：getHealth() 读数低于真实血量字段时，把差值补回字段并记录日志。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeaOfLawsHealthIntegrity {

    /** 小于此差值不视为被压低。 */
    public static final float TOLERANCE = 0.01f;
    /** 单次补回的上限。 */
    public static final float MAX_COMPENSATION = 1.0E6f;
    private static final long WARN_INTERVAL_MS = 10_000L;

    private static final Logger LOGGER = LogUtils.getLogger();
    private static Field healthField;
    private static boolean fieldFailed;
    /**
     * Wall-clock time of the last log per player UUID; a concurrent map, written from tick
     * handlers.
     */
    private static final Map<UUID, Long> LAST_WARN = new ConcurrentHashMap<>();

    /** 每个玩家：{ 上次读数, 上次真值, 连续命中次数 }。 */
    private static final Map<UUID, float[]> CONST_WATCH = new ConcurrentHashMap<>();
    private static final int CONST_STRIKES = 40;

    private static boolean getterHooked;

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.player.m_9236_().m_5776_()) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!SeaOfLawsGuard.hasRelic(player) && !SeaOfLawsOwnership.recentlyOwned(player)) {
            return;
        }
        enforce(player);
    }

    /**
     * 读数低于真值超过 TOLERANCE 时返回应补回的量（不超过 MAX_COMPENSATION），否则返回 0。
     */
    public static float compensationFor(float real, float read) {
        if (read >= real) {
            return 0.0f;
        }
        // Real 20 and read 5 give 15. Real 20 and read 19.995 give 0.005, which is within
        // TOLERANCE and yields 0.
        float deficit = real - read;
        if (deficit <= TOLERANCE) {
            return 0.0f;
        }
        // A deficit of 2e6 is clipped to 1e6.
        return Math.min(MAX_COMPENSATION, deficit);
    }

    /**
     * 比较真实血量字段与 getHealth() 读数，必要时补回字段；补回时返回 true。
     */
    public static boolean enforce(ServerPlayer player) {
        Field field = field();
        if (field == null) {
            return false;
        }
        try {
            float real = field.getFloat(player);
            float read = player.m_21223_();
            float add = compensationFor(real, read);
            if (add <= 0.0f) {
                return false;
            }
            // Writes real plus deficit, not the reading plus deficit. With real 20 and read 5, the
            // field becomes 35, and the next tick compares that value with the new reading.
            field.setFloat(player, real + add);
            warn(player, real, read, add);
            return true;
        } catch (Throwable ignored) {
            // Any reflection or access failure is reported as no compensation rather than thrown
            // into the tick.
            return false;
        }
    }

    /**
     * 读数连续 CONST_STRIKES 次不变而真值在变时，认为 getHealth 被换成常数，
     * 随后把玩家的 getHealth 挂钩为直接读取真实字段。
     */
    private static boolean detectConstHijack(ServerPlayer player, float real, float read) {
        if (getterHooked) {
            return true;
        }
        if (!(real > read + TOLERANCE)) {
            return false;
        }
        float[] state = CONST_WATCH.computeIfAbsent(player.m_20148_(), uuid -> new float[]{read, real, 0f});
        boolean readStuck = Math.abs(state[0] - read) < 1e-4f;
        boolean realMoved = Math.abs(state[1] - real) > TOLERANCE;
        state[0] = read;
        state[1] = real;
        state[2] = (readStuck && realMoved) ? (state[2] + 1) : 0;
        if (state[2] < CONST_STRIKES) {
            return false;
        }
        try {
            EternityGetterGate.on(net.minecraft.world.entity.player.Player.class, "getHealth", "()F",
                    (owner, name, desc, self, value) -> self instanceof net.minecraft.world.entity.LivingEntity living
                            ? Float.valueOf(readRealHealth(living))
                            : value);
            EternityGetterGate.apply(net.minecraft.world.entity.player.Player.class);
            getterHooked = true;
            LOGGER.warn("[eternity] 血量读数被换成常数（读数 {} 恒定而真值 {} 在变） ⇒ 已把玩家 getHealth 插桩成读真实字段",
                    Float.valueOf(read), Float.valueOf(real));
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** 直接读真实血量字段；读不到时退回 getHealth()。 */
    private static float readRealHealth(net.minecraft.world.entity.LivingEntity entity) {
        Field field = field();
        if (field == null) {
            return entity.m_21223_();
        }
        try {
            return field.getFloat(entity);
        } catch (Throwable ignored) {
            return entity.m_21223_();
        }
    }

    private static Field field() {
        // Once fieldFailed is set, this returns null on every call without trying the lookup
        // again.
        if (healthField != null || fieldFailed) {
            return healthField;
        }
        try {
            Field f = ObfuscationReflectionHelper.findField(LivingEntity.class, "health");
            // The health field is not public, so access must be opened before getFloat and
            // setFloat work on it.
            f.setAccessible(true);
            healthField = f;
        } catch (Throwable t) {
            fieldFailed = true;
        }
        return healthField;
    }

    private static void warn(ServerPlayer player, float real, float read, float add) {
        long now = System.currentTimeMillis();
        Long last = LAST_WARN.get(player.m_20148_());
        // The first report for a player always logs; later ones within 10 000 ms of the last
        // logged one are dropped, and only a logged report resets the clock.
        if (last != null && now - last < WARN_INTERVAL_MS) {
            return;
        }
        LAST_WARN.put(player.m_20148_(), now);
        LOGGER.info("血量读数被压低：真实 {} / 读数 {} / 已补回 {}（玩家 {}）",
                Float.valueOf(real), Float.valueOf(read), Float.valueOf(add),
                player.m_36316_().getName());
    }

    private SeaOfLawsHealthIntegrity() {
    }
}
