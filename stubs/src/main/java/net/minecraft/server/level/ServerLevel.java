// Stand-in for ServerLevel (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.ServerLevelAccessor {
}
