// Stand-in for Block (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block;

public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
}
