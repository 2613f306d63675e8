// Stand-in for Direction (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST 
}
