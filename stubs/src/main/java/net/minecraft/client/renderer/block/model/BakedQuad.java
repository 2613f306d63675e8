// Stand-in for Minecraft's BakedQuad (not the real game): one baked face with its packed vertex data.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    protected final int[] f_111292_; // vertices
    protected final int f_111293_; // tintIndex
    protected final Direction f_111294_; // direction
    private final boolean shade;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, boolean shade) {
        this.f_111292_ = vertices;
        this.f_111293_ = tintIndex;
        this.f_111294_ = direction;
        this.shade = shade;
    }

    public int[] m_111303_() { return f_111292_; } // getVertices
}
