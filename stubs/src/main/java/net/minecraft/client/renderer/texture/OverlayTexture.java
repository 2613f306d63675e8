// Stand-in for OverlayTexture (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
