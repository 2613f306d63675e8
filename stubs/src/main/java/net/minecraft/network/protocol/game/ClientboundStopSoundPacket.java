// Stand-in for ClientboundStopSoundPacket (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network.protocol.game;

public class ClientboundStopSoundPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
}
