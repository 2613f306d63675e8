// Stand-in for ResourceKey (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.resources;

public class ResourceKey<T> {
}
