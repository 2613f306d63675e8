// Stand-in for Potion (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.alchemy;

public class Potion {
}
