// Stand-in for Packet (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network.protocol;

public interface Packet<T extends net.minecraft.network.PacketListener> {
}
