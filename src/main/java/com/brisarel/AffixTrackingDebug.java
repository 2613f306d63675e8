/*
 * Logs, at info level, each time a player starts or stops tracking a living entity that carries at
 * least one affix from MonsterAffix.of. Both Forge handlers pass the viewing player and the target
 * to one shared log routine, which filters and formats the message; nothing about the game state
 * is changed.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 诊断：记录玩家开始 / 停止追踪带词条生物的事件，不改任何行为。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AffixTrackingDebug {

    private AffixTrackingDebug() {
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        log("开始跟踪", event.getEntity(), event.getTarget());
    }

    @SubscribeEvent
    public static void onStopTracking(PlayerEvent.StopTracking event) {
        log("停止跟踪", event.getEntity(), event.getTarget());
    }

    private static void log(String tag, Player viewer, Entity entity) {
        // Any Throwable, including one from MonsterAffix.of or from formatting, is swallowed so a
        // diagnostic failure never propagates into the tracking event.
        try {
            if (!(entity instanceof LivingEntity living)) {
                return;
            }
            List<MonsterAffix.Affix> affixes = MonsterAffix.of(living);
            if (affixes.isEmpty()) {
                return; // 无词条生物不刷屏
            }
            // The logged distance is the square root of the m_20280_ result against the viewer,
            // printed with one decimal place.
            LogUtils.getLogger().info("[eternity] 词条诊断 {}：{} @{} 距玩家 {} 词条={}",
                    tag, living.m_6095_().m_147048_(), living.m_20183_(),
                    String.format("%.1f", Math.sqrt(living.m_20280_(viewer))), affixes);
        } catch (Throwable ignored) {
        }
    }
}
