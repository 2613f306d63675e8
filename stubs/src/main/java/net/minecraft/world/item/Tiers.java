// Stand-in for Tiers (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD, STONE, IRON, DIAMOND, GOLD, NETHERITE 
}
