// Stand-in for ContainerLevelAccess (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
}
