// Stand-in for Minecraft's TextureTarget (not the real game): an off-screen render target made at a given size.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        super(useDepth);
        m_83941_(width, height, onOsx);
    }
}
