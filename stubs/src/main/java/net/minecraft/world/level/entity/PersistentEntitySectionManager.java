// Stand-in for PersistentEntitySectionManager (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.entity;

public class PersistentEntitySectionManager {
}
