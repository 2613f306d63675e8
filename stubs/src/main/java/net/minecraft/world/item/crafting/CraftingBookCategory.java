// Stand-in for CraftingBookCategory (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC 
}
