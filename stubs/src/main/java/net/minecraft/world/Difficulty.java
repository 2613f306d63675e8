// Stand-in for Minecraft's Difficulty (not the real game): the world's difficulty setting.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
