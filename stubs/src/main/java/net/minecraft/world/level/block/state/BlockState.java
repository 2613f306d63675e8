// Stand-in for BlockState (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block.state;

public class BlockState {
}
