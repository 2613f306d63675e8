// Stand-in for ServerPlayer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
}
