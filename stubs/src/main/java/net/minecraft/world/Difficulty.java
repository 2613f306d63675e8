// Stand-in for Difficulty (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD 
}
