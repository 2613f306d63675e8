package com.brisarel;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Drives the bound-item protection ({@link EternityBinding}): every server player tick the
 * player's bound items are claimed, kept unbreakable, topped back up when consumed and restored
 * when taken; the restore snapshot follows the player through respawn and the End return.
 */
public final class EternityProtectionEvents {

    private EternityProtectionEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        EventListenerGuard.run("EternityProtectionEvents.onPlayerTick", () -> EternityBinding.maintain(player));
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        EventListenerGuard.run("EternityProtectionEvents.onClone",
                () -> EternityBinding.copyOnClone(event.getOriginal(), event.getEntity()));
    }
}
