// Stand-in for Minecraft's VertexFormat (not the real game): a named vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "VertexFormat[" + name + "]"; }

    public enum Mode {
        TRIANGLES, QUADS
    }
}
