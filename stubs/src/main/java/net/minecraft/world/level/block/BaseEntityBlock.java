// Stand-in for BaseEntityBlock (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements net.minecraft.world.level.block.EntityBlock {
}
