// Stand-in for AbstractClientPlayer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
}
