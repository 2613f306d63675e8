// Stand-in for BossEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world;

public abstract class BossEvent {
}
