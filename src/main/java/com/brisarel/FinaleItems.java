/*
 * Defines two epic-rarity items, each with a description key. `SixWingedEcho` only shows a message
 * on right-click; its power goes through `activate` to `RelicPowers`, on the server side and for
 * server players only. `EternalFinale`, used from one hand, adds the Eternity enchantment at level
 * 1 to the item in the other hand and uses up one of itself. It refuses when the other hand is
 * empty or holds an item that is already bound.
 */
package com.brisarel;

import cn.ixvemex.generated.mod92f92620.RelicPowers;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * 终章物品：六翼回响与永恒终章。
 */
public final class FinaleItems {

    private FinaleItems() {}

    /**
     * 六翼回响：右键只提示，佩戴后由 activate 触发能力。
     */
    public static class SixWingedEcho extends DescribedItem {

        public SixWingedEcho() {
            super(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(Rarity.EPIC)
                    .m_41486_(),
                    "item.eternity.six_winged_echo.desc");
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            // The message is sent only on the server side, while both sides return the held stack
            // with the same result.
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.eternity.six_winged_echo_wear"), true);
            }
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        /**
         * 佩戴时触发六翼回响能力（仅服务端玩家）。返回是否触发成功。
         */
        public static boolean activate(Level level, Player player, ItemStack stack) {
            // On the client, or for a player who is not a server player, returns false without
            // calling `RelicPowers`.
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                return RelicPowers.triggerWornEcho(sp);
            }
            return false;
        }
    }

    /**
     * 永恒终章：给另一只手上的物品印上 Eternity 附魔，并消耗自身。
     */
    public static class EternalFinale extends DescribedItem {

        public EternalFinale() {
            super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(),
                    "item.eternity.eternal_finale.desc");
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            // The client returns at once, so the enchanting and the consumption happen only on the
            // server.
            if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);

            // 另一只手上的物品是要附魔的目标
            InteractionHand other = hand == InteractionHand.MAIN_HAND
                    ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            // Example: used from the main hand, the off-hand item is the one that gets enchanted.
            ItemStack target = player.m_21120_(other);

            // Both refusals return before anything changes, leaving both stacks as they were.
            if (target.m_41619_()) {
                player.m_5661_(Component.m_237115_("message.eternity.eternal_finale_empty"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            if (EternityHelper.isBound(target)) {
                player.m_5661_(Component.m_237115_("message.eternity.eternal_finale_already"), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // 印上 Eternity 附魔
            target.m_41663_(ModEnchantments.ETERNITY.get(), 1);
            // The finale stack shrinks by one only after the enchantment is added, so the refusals
            // above cost nothing.
            stack.m_41774_(1);

            // The enchanted item's display name fills the message argument.
            player.m_5661_(Component.m_237110_("message.eternity.eternal_finale_done", new Object[]{target.m_41786_()}), false);
            return InteractionResultHolder.m_19096_(stack);
        }
    }
}
