// Stand-in for Minecraft's PreparableReloadListener (not the real game): something that reloads when resources reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
