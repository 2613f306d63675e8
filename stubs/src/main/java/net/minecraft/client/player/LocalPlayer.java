// Stand-in for LocalPlayer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
}
