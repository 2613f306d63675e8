// Stand-in for Minecraft's ServerGamePacketListenerImpl (not the real game): a player's connection; packets sent to the player go to a sink the host may set (none: dropped).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Consumer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer f_9743_; // player
    private Consumer<Packet<?>> packetSink;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
    }

    /** Sets where the packets sent to this player go (the client side of the host, say). */
    public void setPacketSink(Consumer<Packet<?>> sink) { packetSink = sink; }

    /** send: hands the packet to the sink. */
    public void m_9829_(Packet<?> packet) {
        if (packetSink != null) {
            packetSink.accept(packet);
        }
    }
}
