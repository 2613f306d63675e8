// Stand-in for Minecraft's ChunkGenerator (not the real game): what world generation asks of a dimension's generator (the host generates no terrain).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class ChunkGenerator {
    public abstract int m_6337_(); // getSeaLevel

    public abstract NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState random); // getBaseColumn
}
