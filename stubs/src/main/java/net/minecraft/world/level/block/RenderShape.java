// Stand-in for RenderShape (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL 
}
