/*
 * Listens to entity-join events for BlackSunEntity at all five Forge priorities with
 * receiveCanceled set, so every listener sees the event even after it is canceled. probe logs the
 * band where a cancellation first shows. watchJoin runs in the lowest band, logs the final state
 * and, while OVERRIDE_PACK_BLOCK is true, clears the cancellation and messages the nearest player.
 * Levels for which m_5776_() is true are ignored throughout.
 */
package cn.ixvemex.generated.bboss9;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在每个优先级观测黑日加入世界的事件，找出是哪一档把它取消了；
 * 在最后一档撤销别的模组对它的取消。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlackSunSpawnGuard {

    private static final Logger LOGGER = LoggerFactory.getLogger("eternity");

    /** 为 true 时撤销其它模组对本模组 Boss 的取消；改成 false 则只观测。 */
    public static final boolean OVERRIDE_PACK_BLOCK = true;

    private BlackSunSpawnGuard() {}

    // ---- 观测：确认这次取消发生在哪一档 ----

    private static void probe(EntityJoinLevelEvent event, String band) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof BlackSunEntity boss)) {
            return;
        }
        // For example, HIGH logging nothing and NORMAL warning means the cancelling listener ran
        // between those two probes.
        if (event.isCanceled()) {
            // 到这一档时已被取消：拦截者在上一个未取消的档位与这一档之间。
            LOGGER.warn("[eternity] join probe: {} 时已经被取消了（uuid={}）"
                    + " -- 上一个「还没被取消」的档位到这一档之间，就是拦它的那个人", band, boss.m_20148_());
        } else if ("HIGHEST".equals(band) || "LOWEST".equals(band)) {
            // 未取消时只在首尾两档记一条。
            LOGGER.info("[eternity] join probe: {} 时还没被取消（uuid={}）", band, boss.m_20148_());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void probeHighest(EntityJoinLevelEvent event) {
        probe(event, "HIGHEST");
    }

    @SubscribeEvent(priority = EventPriority.HIGH, receiveCanceled = true)
    public static void probeHigh(EntityJoinLevelEvent event) {
        probe(event, "HIGH");
    }

    @SubscribeEvent(priority = EventPriority.NORMAL, receiveCanceled = true)
    public static void probeNormal(EntityJoinLevelEvent event) {
        probe(event, "NORMAL");
    }

    @SubscribeEvent(priority = EventPriority.LOW, receiveCanceled = true)
    public static void probeLow(EntityJoinLevelEvent event) {
        probe(event, "LOW");
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void watchJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof BlackSunEntity boss)) {
            return;
        }
        // Logged for every boss join, canceled or not.
        LOGGER.info("[eternity] join watcher: reached the END of the event chain, canceled={}, uuid={}, pos={} {}",
                event.isCanceled(), boss.m_20148_(), boss.m_20183_(),
                event.isCanceled()
                        ? "-> 另一个模组取消了这次加入（这就是「点了没反应」的原因）"
                        : "-> 没人拦它");

        // 黑日是本模组的 Boss：撤销别的模组的取消，并提示附近 64 格内最近的玩家。
        if (OVERRIDE_PACK_BLOCK && event.isCanceled()) {
            LOGGER.warn("[eternity] 撤销这次取消 —— 黑日是本模组自己的 Boss，该不该出现由他决定"
                    + "（BlackSunSpawnGuard.OVERRIDE_PACK_BLOCK=false 可关）");
            // Because this runs in the lowest band, cancellations from every higher band are
            // undone here.
            event.setCanceled(false);
            if (event.getLevel() instanceof ServerLevel server) {
                Player near = server.m_45924_(boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), 64.0, false);
                // With no player in range no message is sent, but the cancellation stays cleared.
                if (near != null) {
                    near.m_5661_(Component.m_237115_("message.eternity.black_sun.guard_uncancel"), false);
                }
            }
        }
    }
}
