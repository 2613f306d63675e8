// Stand-in for PacketListener (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network;

public interface PacketListener {
}
