/*
 * Cancels a living entity's death on the server and sets its health to 1 when the death-save
 * option is on and ImmortalityEvents.active holds for it. A saved player is told on the action
 * bar, and every save is logged with the damage source.
 */
package com.brisarel;

import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * 不朽的死亡豁免：开启 {@code immortality.deathSave} 时，佩戴不朽护甲者的死亡被取消，生命回到 1。
 */
public final class ImmortalityDeathSave {

    private static final Logger LOGGER = LogUtils.getLogger();

    private ImmortalityDeathSave() {}

    /**
     * HIGH priority runs this before normal-priority listeners, so the death is already canceled
     * when they see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        EventListenerGuard.run("ImmortalityDeathSave.onDeath", () -> {
            if (!EternityConfig.get(EternityConfig.IMMORTALITY_DEATH_SAVE) || !ImmortalityEvents.active(entity)) return;
            event.setCanceled(true);
            // Health is set after canceling, so the entity stays alive at 1 whatever damage caused
            // the death.
            entity.m_21153_(1.0F);
            if (entity instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237115_("message.eternity.immortality_saved")
                        .m_130940_(ChatFormatting.GOLD), true);
            }
            LOGGER.info("[eternity] immortality saved {} from {}", entity.m_7755_().getString(),
                    event.getSource() == null ? "?" : event.getSource().m_19385_());
        });
    }
}
