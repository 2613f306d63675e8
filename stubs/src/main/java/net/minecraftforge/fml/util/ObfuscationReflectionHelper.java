// Stand-in for ObfuscationReflectionHelper (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.fml.util;

public class ObfuscationReflectionHelper {
}
