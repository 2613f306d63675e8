// Stand-in for Mth (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.util;

public class Mth {
}
