// Stand-in for StructureType (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.levelgen.structure;

public interface StructureType<S extends Structure> {
}
