/*
 * Asks EternityGate to retransform Entity, first when the server has started and then on player
 * ticks whenever a player's counter is a multiple of 100. The volatile done flag is shared by both
 * paths and is set only when retransform reports more than zero classes; after that, both handlers
 * stop calling into EternityGate. An unavailable agent, a zero count or any exception leaves done
 * false, so polling keeps retrying.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <p>通过 agent 对 {@link Entity} 做 retransform，挂上 setPos + remove 的守卫。
 *
 * <p>时机：本 hook 走两路——服务端启动完成时试一次（onServerStarted），没成功则在
 * PlayerTick 里慢轮询兜底重试；任意一路成功就永远退场。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EternityEntityHook {

    private static volatile boolean done = false;

    private EternityEntityHook() {}

    /** 正常路径：服务端启动完成后试挂一次。 */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        tryHook("ServerStarted");
    }

    /**
     * 兜底：ServerStarted 那次没挂上时，在 PlayerTick 里每 100 tick 检一次，成功后不再尝试。
     */
    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The counter is read per player, so with several players tryHook can run more than once
        // per window; its own done check ends that after a success.
        if (!done && event.player.f_19797_ % 100 == 0) {
            tryHook("兜底轮询");
            return;
        }
    }

    private static void tryHook(String via) {
        if (done) return;
        try {
            if (!EternityGate.agentAvailable()) return;
            // A count of zero is treated as not hooked and retried on a later poll.
            int n = EternityGate.retransform(new Class<?>[]{Entity.class});
            if (n > 0) {
                done = true;
                LogUtils.getLogger().info("[eternity] Entity 守卫已挂上（{}）⇒ setPos + remove 两条生效", via);
            }
        } catch (Throwable ignored) {}
    }
}
