// Stand-in for Blocks (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block;

public class Blocks {
}
