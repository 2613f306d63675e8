// Stand-in for Advancement (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.advancements;

public class Advancement {
}
