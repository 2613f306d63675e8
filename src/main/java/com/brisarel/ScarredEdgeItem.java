package com.brisarel;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;

/**
 * 疤刃 Scarred Edge: a sword on the SCARRED tier with a stage from 0 to MAX_STAGE kept in its tag;
 * it takes a scar inscription only at the top stage (ScarInscription).
 */
public class ScarredEdgeItem extends SwordItem {

    public static final int MAX_STAGE = 5;
    private static final String STAGE = "EternityScarStage";

    public ScarredEdgeItem() {
        super(ModTiers.SCARRED, 5, -2.4F, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    public static int stageOf(ItemStack stack) {
        if (!stack.m_41782_()) return 0;
        return Math.max(0, Math.min(MAX_STAGE, stack.m_41783_().m_128451_(STAGE)));
    }
}
