// Stand-in for Minecraft's ResourceManagerReloadListener (not the real game): a reload listener that reloads in one step from the resource manager.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager resourceManager); // onResourceManagerReload
}
