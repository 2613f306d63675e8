// Stand-in for Minecraft's MultiPlayerGameMode (not the real game): the client's actions that go to the server; here the integrated server's player is reached directly.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;

import java.util.function.Supplier;

public class MultiPlayerGameMode {
    private final Supplier<Player> serverPlayer;

    /** serverPlayer gives the server-side player of this client (what its packets would reach). */
    public MultiPlayerGameMode(Supplier<Player> serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** A menu button click: the server presses the button if that menu is still the open one. */
    public void m_105208_(int containerId, int buttonId) { // handleInventoryButtonClick
        Player player = serverPlayer.get();
        if (player != null && player.f_36096_ != null && player.f_36096_.f_38840_ == containerId) {
            if (player.f_36096_.m_6366_(player, buttonId)) player.f_36096_.m_38946_();
        }
    }
}
