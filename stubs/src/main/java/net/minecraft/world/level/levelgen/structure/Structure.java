// Stand-in for Structure (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
