// Stand-in for ClientGamePacketListener (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener extends net.minecraft.network.PacketListener {
}
