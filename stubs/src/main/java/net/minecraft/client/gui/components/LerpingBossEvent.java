// Stand-in for LerpingBossEvent (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.gui.components;

public class LerpingBossEvent extends net.minecraft.world.BossEvent {
}
