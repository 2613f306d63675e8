// Stand-in for TextureAtlas (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}
