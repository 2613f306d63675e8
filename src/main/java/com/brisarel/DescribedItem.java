/*
 * Gives an item one extra gray tooltip line, the translation of the description key fixed at
 * construction; DescribedCurioItem reuses this for worn items.
 */
package com.brisarel;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * An item whose tooltip adds one description line, the translation of its description key.
 */
public class DescribedItem extends Item {

    private final String descKey;

    public DescribedItem(Item.Properties properties, String descKey) {
        super(properties);
        this.descKey = descKey;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The line is added after whatever the list already holds, and the key is translated only
        // when shown, so a key missing from the language files shows as itself.
        tooltip.add(Component.m_237115_(descKey).m_130940_(ChatFormatting.GRAY));
    }
}
