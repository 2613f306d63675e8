// Stand-in for BrewingRecipeRegistry (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.common.brewing;

public class BrewingRecipeRegistry {
}
