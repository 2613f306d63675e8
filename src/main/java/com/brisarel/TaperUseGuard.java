/*
 * Undoes cancellation of right-click item, right-click block and entity-interact events whenever
 * the event's stack is a TaperedSpearItem, so other handlers that ran earlier can't stop the spear
 * from being used. Each handler runs at HIGHEST priority and ignores any throwable.
 */
package com.brisarel;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TaperUseGuard {

    private TaperUseGuard() {}

    private static boolean isSpear(ItemStack stack) {
        // Null or empty stacks never count as a spear.
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof TaperedSpearItem;
    }


    /**
     * Only cancellations made before this runs are undone; listeners that run later can still
     * cancel.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void keepRightClickItem(PlayerInteractEvent.RightClickItem event) {
        try {
            if (event.isCanceled() && isSpear(event.getItemStack())) {
                event.setCanceled(false);
            }
        } catch (Throwable ignored) {}
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void keepRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        try {
            if (!isSpear(event.getItemStack())) return;
            if (event.isCanceled()) event.setCanceled(false);
            // The block case also turns a DENY item-use result into ALLOW, leaving other results
            // as they are.
            if (event.getUseItem() == Event.Result.DENY) event.setUseItem(Event.Result.ALLOW);
        } catch (Throwable ignored) {}
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void keepEntityInteract(PlayerInteractEvent.EntityInteract event) {
        try {
            if (event.isCanceled() && isSpear(event.getItemStack())) event.setCanceled(false);
        } catch (Throwable ignored) {}
    }
}
