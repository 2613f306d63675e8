// Stand-in for Inventory (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.entity.player;

public class Inventory implements net.minecraft.world.Container {
}
