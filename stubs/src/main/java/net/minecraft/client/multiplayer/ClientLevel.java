// Stand-in for ClientLevel (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
}
