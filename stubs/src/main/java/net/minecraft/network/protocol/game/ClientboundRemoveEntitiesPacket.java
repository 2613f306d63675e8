// Stand-in for ClientboundRemoveEntitiesPacket (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network.protocol.game;

public class ClientboundRemoveEntitiesPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
}
