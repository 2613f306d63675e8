// Stand-in for FriendlyByteBuf (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.network;

public class FriendlyByteBuf {
}
