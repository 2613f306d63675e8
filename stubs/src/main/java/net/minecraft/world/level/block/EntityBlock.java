// Stand-in for EntityBlock (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block;

public interface EntityBlock {
}
