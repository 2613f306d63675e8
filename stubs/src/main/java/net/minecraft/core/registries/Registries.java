// Stand-in for Registries (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.core.registries;

public class Registries {
}
