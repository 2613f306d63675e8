// Stand-in for Rarity (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC 
}
