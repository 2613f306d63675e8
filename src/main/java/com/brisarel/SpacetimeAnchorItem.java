package com.brisarel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

/**
 * 时空锚 Spacetime Anchor, a curio. Worn, it keeps an anchor position (SpacetimeAnchorState) that
 * saves its wearer from a lethal hit; sneak + right-click pulls the holder back to it by hand.
 */
public class SpacetimeAnchorItem extends DescribedCurioItem {

    /** Tag on each anchor stack: the anchor it currently points at, for its tooltip. */
    public static final String STAMP = "EternityAnchorStamp";

    public SpacetimeAnchorItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_(), "item.eternity.spacetime_anchor.desc");
    }

    public static boolean isWorn(Player player) {
        return CurioCompat.isWearingAnchor(player);
    }

    /** Starts the pull back to the anchor; false when there is no anchor or it is cooling down. */
    public static boolean useManually(ServerPlayer player, ItemStack stack) {
        if (SpacetimeAnchorState.getAnchor(player) == null || !SpacetimeAnchorState.isReady(player)) {
            return false;
        }
        SpacetimeAnchorState.schedulePending(player);
        return true;
    }

    /** Writes the player's current anchor into every anchor stack in the inventory. */
    public static void stampAll(ServerPlayer player) {
        SpacetimeAnchorState.Anchor anchor = SpacetimeAnchorState.getAnchor(player);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!(stack.m_41720_() instanceof SpacetimeAnchorItem)) continue;
            if (anchor == null) {
                stack.m_41749_(STAMP);
            } else {
                stack.m_41700_(STAMP, anchor.save());
            }
        }
    }

    /** The stamped anchor of a stack, or null. */
    public static CompoundTag stampOf(ItemStack stack) {
        return stack.m_41737_(STAMP);
    }
}
