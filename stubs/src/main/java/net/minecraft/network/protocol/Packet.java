// Stand-in for Minecraft's Packet (not the real game): a message to the listener of one side (here plain data, read back by whoever receives it).
package net.minecraft.network.protocol;

public interface Packet<T extends net.minecraft.network.PacketListener> {
}
