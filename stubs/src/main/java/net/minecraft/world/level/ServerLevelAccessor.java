// Stand-in for Minecraft's ServerLevelAccessor (not the real game): a server-side view of a level (the level itself, or one being generated).
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}
