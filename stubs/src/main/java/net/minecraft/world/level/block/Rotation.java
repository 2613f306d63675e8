// Stand-in for Rotation (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.block;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90 
}
