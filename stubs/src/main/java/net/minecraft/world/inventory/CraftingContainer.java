// Stand-in for Minecraft's CraftingContainer (not the real game): a crafting grid of width by height item slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
    int m_39347_(); // getWidth

    int m_39346_(); // getHeight
}
