// Stand-in for BlockBehaviour (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
}
