// Stand-in for BlockEntity (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
