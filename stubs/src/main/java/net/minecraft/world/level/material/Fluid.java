// Stand-in for Minecraft's Fluid (not the real game): a kind of fluid, named by fluid tags (no fluid exists in the stand-in's blocks).
package net.minecraft.world.level.material;

public abstract class Fluid {
}
