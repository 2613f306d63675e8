/*
 * Adds a gold, italic translated "tooltip.eternity.bound" line to a stack's tooltip when
 * EternityHelper.isBound accepts it, after dropping null stacks and those the checks below
 * exclude, and runs the work inside EventListenerGuard under its listener name.
 */
package com.brisarel;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 客户端 tooltip（只在客户端注册）：被永恒附魔绑定的物品在名称下多一行「永恒」提示。
 */
public final class EternityClientTooltips {

    private EternityClientTooltips() {}

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onTooltip(ItemTooltipEvent event) {
        EventListenerGuard.run("EternityClientTooltips.onTooltip", () -> {
            ItemStack stack = event.getItemStack();
            // Books are left to EndgameBookTooltipHider: a book carries the enchantment, it is not bound by it.
            if (stack == null || stack.m_41619_() || stack.m_150930_(Items.f_42690_) || !EternityHelper.isBound(stack)) return;
            // The list normally starts with the name line, so index 1 puts the new line just under
            // it; Math.min turns that into 0 on an empty list, where add at 1 would throw.
            int at = Math.min(1, event.getToolTip().size());
            event.getToolTip().add(at, Component.m_237115_("tooltip.eternity.bound")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        });
    }
}
