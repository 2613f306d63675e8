// Stand-in for Minecraft's ServerLevelAccessor (not the real game): a server-side view of a level (the level itself, or one being generated).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel m_6018_(); // getLevel
}
