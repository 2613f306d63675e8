// Stand-in for DataSlot (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.inventory;

public abstract class DataSlot {
}
