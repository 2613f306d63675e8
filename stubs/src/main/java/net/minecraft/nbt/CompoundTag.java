// Stand-in for CompoundTag (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
