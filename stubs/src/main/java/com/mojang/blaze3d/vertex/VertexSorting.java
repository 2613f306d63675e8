// Stand-in for Minecraft's VertexSorting (not the real game): how translucent quads are ordered; only the identities matter here.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting f_276450_ = new VertexSorting() {}; // DISTANCE_TO_ORIGIN
    VertexSorting f_276633_ = new VertexSorting() {}; // ORTHOGRAPHIC_Z
}
