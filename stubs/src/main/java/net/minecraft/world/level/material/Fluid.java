// Stand-in for Minecraft's Fluid (not the real game): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.material;

public abstract class Fluid {
}
