// Stand-in for VoxelShape (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.phys.shapes;

public abstract class VoxelShape {
}
