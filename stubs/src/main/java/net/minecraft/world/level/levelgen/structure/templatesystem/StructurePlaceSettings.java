// Stand-in for StructurePlaceSettings (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
