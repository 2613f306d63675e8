package com.brisarel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;

/**
 * 长夜 Long Night: a sword on the LONG_NIGHT tier. Each 归一涨落 release made while it is held
 * (LastFluctuation) counts toward unflawing it; at RELEASES_NEEDED it is unflawed for good.
 */
public class LongNightItem extends SwordItem {

    public static final int RELEASES_NEEDED = 10;
    private static final String RELEASES = "EternityLongNightReleases";

    public LongNightItem() {
        super(ModTiers.LONG_NIGHT, 5, -2.4F, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    public static boolean isUnflawed(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128451_(RELEASES) >= RELEASES_NEEDED;
    }

    /** Counts one release; true when this release is the one that unflaws the blade. */
    public static boolean countRelease(ItemStack stack) {
        if (isUnflawed(stack)) return false;
        CompoundTag tag = stack.m_41784_();
        int releases = tag.m_128451_(RELEASES) + 1;
        tag.m_128405_(RELEASES, releases);
        return releases >= RELEASES_NEEDED;
    }
}
