/*
 * Once every 20 server ticks, at the end of the tick, walks all entities in every level and
 * re-runs EternityHealthBypass.installFor on each living, alive entity that carries the WATCH flag
 * in its persistent data. watch sets that flag, and Forge stores persistent data with the entity,
 * so the flag stays with it.
 */
package com.brisarel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 养命字段重读：每秒遍历所有世界，给挂了 {@link #WATCH} 旗的活实体重新装一遍血量旁路。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EternityHealthRecheck {
    private EternityHealthRecheck() {}

    /** 纳入重读的实体在持久数据里挂的旗键。 */
    public static final String WATCH = "EternityHealthWatch";

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, after the tick's own updates are done.
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) return;
        // 每 20 刻（一秒）查一次
        if (event.getServer().m_129921_() % 20 != 0) return;
        // 全服遍历——所有世界都要查
        for (ServerLevel level : event.getServer().m_129785_()) {
            try {
                // An exception while walking one level is caught below, so the other levels are
                // still checked.
                for (Entity e : level.m_8583_()) {
                    // Entities that are not living or not alive are skipped.
                    if (!(e instanceof LivingEntity living) || !living.m_6084_()) continue;
                    // 只处理挂了 WATCH 旗的实体
                    if (!living.getPersistentData().m_128471_(WATCH)) continue;
                    try {
                        EternityHealthBypass.installFor(living);
                    } catch (Throwable ignored) {}
                }
            } catch (Throwable ignored) {} // 一个世界出错不影响其他世界
        }
    }

    /** 给实体打上 WATCH 旗，纳入每秒重读。 */
    public static void watch(LivingEntity living) {
        // Only sets the flag; nothing is reinstalled until the next one-second check.
        living.getPersistentData().m_128379_(WATCH, true);
    }

}
