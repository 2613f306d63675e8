/*
 * Strips the Binding Curse line from the tooltip of enchanted books that also carry the mod's
 * Eternity or Immortality enchantment. It runs as a Forge listener for item tooltips. onTooltip
 * filters by item type, asks hasOurEndgameEnchantment, and then removes the matching lines, so
 * only the displayed list changes and the book's data is left as it is.
 */
package com.brisarel;

import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * 带有终局附魔（永恒 / 不朽）的附魔书：从 tooltip 中删掉「绑定诅咒」那一行。
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EndgameBookTooltipHider {

    private EndgameBookTooltipHider() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack == null || stack.m_41619_()) return;
        // 只处理附魔书
        if (!stack.m_150930_(Items.f_42690_)) return;
        // 不带我们终局附魔的附魔书直接跳过
        if (!hasOurEndgameEnchantment(stack)) return;
        // 按文本比对，删掉「绑定诅咒 I」那一行；只改 tooltip，不动 NBT
        String bindingText = Enchantments.f_44975_.m_44700_(1).getString();
        // Each line's plain string is compared with the text the enchantment gives for level 1, so
        // a line with any other text, such as another level, stays. Null lines are kept rather
        // than compared.
        event.getToolTip().removeIf(line -> line != null && bindingText.equals(line.getString()));
    }

    /** 书上是否有永恒或不朽附魔；注册项缺失或出错时视为没有。 */
    private static boolean hasOurEndgameEnchantment(ItemStack book) {
        try {
            Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(book);
            RegistryObject<Enchantment> eternity = ModEnchantments.ETERNITY;
            // Each registry object is checked for null and presence before get(), and Eternity is
            // tried first so a hit skips the second lookup.
            if (eternity != null && eternity.isPresent() && enchantments.containsKey(eternity.get())) {
                return true;
            }
            RegistryObject<Enchantment> immortality = ModEnchantments.IMMORTALITY;
            return immortality != null && immortality.isPresent() && enchantments.containsKey(immortality.get());
        } catch (Throwable ignored) {
            // Any failure, such as an unregistered entry, counts as not having the enchantment, so
            // the tooltip is left unchanged.
            return false;
        }
    }
}
