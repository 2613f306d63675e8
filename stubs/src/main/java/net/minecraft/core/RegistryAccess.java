// Stand-in for RegistryAccess (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.core;

public interface RegistryAccess {
}
