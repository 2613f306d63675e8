// Stand-in for IBrewingRecipe (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.common.brewing;

public interface IBrewingRecipe {
}
