package com.brisarel;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * The full name of an enchantment as shown on an item: its name, then the level text, curses in
 * red and the others in gray.
 */
public final class ModEnchantmentStyle {

    private ModEnchantmentStyle() {}

    public static Component fullname(Enchantment enchantment, int level, Component levelText) {
        MutableComponent name = Component.m_237115_(enchantment.m_44704_());
        name.m_130946_(" ").m_7220_(levelText);
        return name.m_130940_(enchantment.m_6589_() ? ChatFormatting.RED : ChatFormatting.GRAY);
    }
}
