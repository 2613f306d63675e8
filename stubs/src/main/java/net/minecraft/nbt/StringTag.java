// Stand-in for StringTag (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.nbt;

public class StringTag implements Tag {
}
