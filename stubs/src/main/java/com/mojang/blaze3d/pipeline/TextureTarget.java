// Stand-in for TextureTarget (not the real thing): skeleton; members are added as the mod uses them.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
}
