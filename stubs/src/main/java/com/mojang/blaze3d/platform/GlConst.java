// Stand-in for Minecraft's GlConst (not the real game): the OpenGL constants the code names through it.
package com.mojang.blaze3d.platform;

public class GlConst {
    public static final int GL_FRAMEBUFFER = 36160;
    public static final int GL_READ_FRAMEBUFFER = 36008;
    public static final int GL_DRAW_FRAMEBUFFER = 36009;

    private GlConst() {}
}
