// Stand-in for Ingredient (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.item.crafting;

public class Ingredient {
}
