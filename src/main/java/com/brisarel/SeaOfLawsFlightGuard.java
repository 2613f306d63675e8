/*
 * On the END phase of a server player's tick, for a ServerPlayer who holds the relic or recently
 * owned it and whose TrueQuetzalSuppression.laws value is below 2, sets abilities.f_35936_ to
 * true. It calls m_6885_ only when that flag actually changed, so an unchanged tick sends nothing.
 */
package com.brisarel;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 《万象》持有者始终可以飞行；被压制到二级及以上时跳过。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SeaOfLawsFlightGuard {
    private SeaOfLawsFlightGuard() {
    }

    /**
     * LOWEST priority runs this after handlers of the same event at higher priorities, so its
     * write comes after theirs within the tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Player player = event.player;
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (!SeaOfLawsGuard.hasRelic(player) && !SeaOfLawsOwnership.recentlyOwned(player)) {
            return;
        }
        if (TrueQuetzalSuppression.laws(player) >= 2) {
            return;
        }

        Abilities abilities = player.m_150110_();
        boolean changed = false;
        if (!abilities.f_35936_) {
            abilities.f_35936_ = true;
            changed = true;
        }
        if (changed) {
            serverPlayer.m_6885_();
        }
    }
}
