// Stand-in for Minecraft's Uniform (not the real game): a named shader uniform that keeps the floats set into it.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[Math.max(1, count)];
    }

    /** The stored floats (the shader JSON defaults are written into them). */
    public float[] values() { return values; }

    public void m_5985_(float x) { values[0] = x; } // set

    public void m_7971_(float x, float y) { // set
        values[0] = x;
        if (values.length > 1) values[1] = y;
    }

    public void m_5679_(Matrix4f matrix) { // set
        if (values.length >= 16) matrix.get(values);
    }
}
