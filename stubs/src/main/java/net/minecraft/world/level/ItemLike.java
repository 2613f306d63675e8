// Stand-in for Minecraft's ItemLike (not the real game): anything that names an item (an item, or a block through the item that places it).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem: for a block, the item that places it (AIR when none). */
    default Item m_5456_() { return Item.m_41439_(this); }
}
