// Stand-in for Minecraft's LocalPlayer (not the real game): the player this client controls; the player state is Player's.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }
}
