// Stand-in for DimensionDataStorage (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.storage;

public class DimensionDataStorage {
}
