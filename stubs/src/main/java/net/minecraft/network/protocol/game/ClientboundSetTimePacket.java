// Stand-in for ClientboundSetTimePacket (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network.protocol.game;

public class ClientboundSetTimePacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
}
