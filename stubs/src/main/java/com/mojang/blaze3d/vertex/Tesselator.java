// Stand-in for Minecraft's Tesselator (not the real game): the shared immediate-mode builder; end() finishes the batch and draws nothing.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator(2097152);
    private final BufferBuilder builder;

    public Tesselator(int capacity) {
        this.builder = new BufferBuilder(capacity);
    }

    public static Tesselator m_85913_() { return INSTANCE; } // getInstance

    public BufferBuilder m_85915_() { return builder; } // getBuilder

    public void m_85914_() { BufferUploader.m_231202_(builder.m_231175_()); } // end
}
