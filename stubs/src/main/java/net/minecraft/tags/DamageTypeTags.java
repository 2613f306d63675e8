// Stand-in for DamageTypeTags (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.tags;

public class DamageTypeTags {
}
