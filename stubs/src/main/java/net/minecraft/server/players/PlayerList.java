// Stand-in for Minecraft's PlayerList (not the real game): the server's logged-in players, login with Forge's event, and broadcast messages.
package net.minecraft.server.players;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** placeNewPlayer (no network connection here): the player joins the list and its level, then Forge's PlayerLoggedInEvent. */
    public void m_11261_(ServerPlayer player) {
        players.add(player);
        if (player.m_9236_() instanceof ServerLevel level) level.m_8834_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public List<ServerPlayer> m_11314_() { return List.copyOf(players); } // getPlayers

    public ServerPlayer m_11259_(UUID id) { // getPlayer: null when not logged in
        for (ServerPlayer player : players) if (player.m_20148_().equals(id)) return player;
        return null;
    }

    /** broadcastSystemMessage: to every player, in chat or on the action bar. */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer player : List.copyOf(players)) player.m_5661_(message, overlay);
    }
}
