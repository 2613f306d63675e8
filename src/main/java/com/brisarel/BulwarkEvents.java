/*
 * Cancels a knockback event when the entity knocked back is a player who, by CurioCompat's bulwark
 * test, is wearing the Bulwark.
 */
package com.brisarel;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 壁垒（Bulwark）饰品：佩戴者不会被击退。
 */
public final class BulwarkEvents {

    private BulwarkEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onKnockBack(LivingKnockBackEvent event) {
        // Non-players, and players whose level has that flag set, return before any guarded work.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        EventListenerGuard.run("BulwarkEvents.onKnockBack", () -> {
            if (CurioCompat.isWearingBulwark(player)) {
                // Cancelling the event drops the knockback entirely; it does not scale it down.
                event.setCanceled(true);
            }
        });
    }
}
