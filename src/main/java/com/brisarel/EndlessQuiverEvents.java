/*
 * Gives a non-creative player one plain arrow back each time an ArrowLooseEvent fires for a
 * crossbow that carries the Endless Quiver enchantment. The listener is on the Forge game event
 * bus. Every guard returns quietly, and any exception is swallowed, so a failure here leaves the
 * event as it was.
 */
package com.brisarel;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EndlessQuiverEvents {

    private EndlessQuiverEvents() {
    }

    /**
     * With lowest priority the other listeners run first, and since receiveCanceled is not set,
     * this listener is skipped when one of them cancels the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onArrowLoose(ArrowLooseEvent event) {
        try {
            ItemStack bow = event.getBow();
            if (bow == null || bow.m_41619_() || !(bow.m_41720_() instanceof CrossbowItem)) {
                return;
            }
            RegistryObject<Enchantment> ench = ModEnchantments.ENDLESS_QUIVER;
            if (ench == null || !ench.isPresent()) {
                return;
            }
            // A level of 0 means the enchantment is absent; any positive level refunds the same
            // single arrow.
            if (EnchantmentHelper.m_44843_(ench.get(), bow) <= 0) {
                return;
            }
            Player player = event.getEntity();
            // Players whose abilities flag f_35937_ is set get nothing back; the note below
            // describes this as creative mode.
            if (player == null || player.m_150110_().f_35937_) {
                return;
            }
            /* 非创造模式下给玩家背包补回一支箭 */
            player.m_150109_().m_36054_(new ItemStack(Items.f_42412_));
        } catch (Throwable ignored) {
            // 出错时静默忽略
        }
    }
}
