// Stand-in for ServerBossEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.server.level;

public class ServerBossEvent extends net.minecraft.world.BossEvent {
}
