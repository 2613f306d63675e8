// Stand-in for Tag (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.nbt;

public interface Tag {
}
