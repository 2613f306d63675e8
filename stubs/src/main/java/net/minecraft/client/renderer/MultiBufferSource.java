// Stand-in for MultiBufferSource (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
