// Stand-in for Minecraft's BufferUploader (not the real game): takes finished batches; there is no GPU, so nothing is drawn.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    private BufferUploader() {}

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {} // drawWithShader
}
