// Stand-in for Minecraft's LevelHeightAccessor (not the real game): the lowest and highest block heights of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_(); // getMinBuildHeight

    int m_151558_(); // getMaxBuildHeight
}
