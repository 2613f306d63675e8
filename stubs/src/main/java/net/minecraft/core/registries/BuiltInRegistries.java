// Stand-in for BuiltInRegistries (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
