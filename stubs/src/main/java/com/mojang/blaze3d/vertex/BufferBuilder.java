// Stand-in for Minecraft's BufferBuilder (not the real game): counts the vertices of a batch between begin and end; draws nothing.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private final int capacity;
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;

    /**
     * The capacity is stored and never read, whereas Minecraft sizes the builder's byte buffer
     * from it.
     */
    public BufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { // begin
        if (building) throw new IllegalStateException("Already building!");
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    public RenderedBuffer m_231175_() { // end
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, vertices);
    }

    /**
     * Each element call drops its arguments and returns this, so no vertex data is kept, unlike
     * Minecraft, which writes every element into the buffer.
     */
    @Override
    public VertexConsumer m_5483_(double x, double y, double z) { return this; }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }

    @Override
    public VertexConsumer m_7421_(float u, float v) { return this; }

    @Override
    public VertexConsumer m_7122_(int u, int v) { return this; }

    @Override
    public VertexConsumer m_7120_(int u, int v) { return this; }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) { return this; }

    @Override
    public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        vertices++;
    }

    @Override
    public void m_7404_(int red, int green, int blue, int alpha) {}

    @Override
    public void m_141991_() {}

    /** A finished batch: its mode, format and vertex count (kept for debugging; nothing uploads it). */
    public static final class RenderedBuffer {
        private final VertexFormat.Mode mode;
        private final VertexFormat format;
        private final int vertexCount;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
            this.mode = mode;
            this.format = format;
            this.vertexCount = vertexCount;
        }

        @Override
        public String toString() { return mode + " " + format + " x" + vertexCount; }
    }
}
