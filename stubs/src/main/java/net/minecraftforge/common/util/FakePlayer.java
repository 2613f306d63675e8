// Stand-in for FakePlayer (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.common.util;

public class FakePlayer extends net.minecraft.server.level.ServerPlayer {
}
