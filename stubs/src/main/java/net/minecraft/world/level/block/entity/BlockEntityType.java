// Stand-in for BlockEntityType (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}
