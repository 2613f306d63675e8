// Stand-in for RandomSource (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.util;

public interface RandomSource {
}
