// Stand-in for ResourceManager (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
