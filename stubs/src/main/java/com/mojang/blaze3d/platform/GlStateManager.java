// Stand-in for Minecraft's GlStateManager (not the real game): remembers bound framebuffers, active texture and ids it hands out; no GL is called.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL13;

public class GlStateManager {
    private static int nextId = 1;
    private static int readFramebuffer;
    private static int drawFramebuffer;
    private static int activeTexture = GL13.GL_TEXTURE0;
    private static int boundTexture;

    private GlStateManager() {}

    /** Hands out a fresh object name, as glGen* would. */
    public static synchronized int genId() { return nextId++; }

    /**
     * Only records the binding; Minecraft's version also calls glBindFramebuffer.
     */
    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target == GlConst.GL_FRAMEBUFFER || target == GlConst.GL_READ_FRAMEBUFFER) readFramebuffer = framebuffer;
        if (target == GlConst.GL_FRAMEBUFFER || target == GlConst.GL_DRAW_FRAMEBUFFER) drawFramebuffer = framebuffer;
    }

    public static int getBoundFramebuffer() { return drawFramebuffer; }

    /**
     * Does nothing here, unlike Minecraft's, which calls glBlitFramebuffer.
     */
    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1,
                                          int mask, int filter) {}

    public static int _getActiveTexture() { return activeTexture; }

    public static void _activeTexture(int texture) { activeTexture = texture; }

    public static void _bindTexture(int texture) { boundTexture = texture; }

    public enum SourceFactor {
        CONSTANT_ALPHA, CONSTANT_COLOR, DST_ALPHA, DST_COLOR, ONE, ONE_MINUS_CONSTANT_ALPHA, ONE_MINUS_CONSTANT_COLOR,
        ONE_MINUS_DST_ALPHA, ONE_MINUS_DST_COLOR, ONE_MINUS_SRC_ALPHA, ONE_MINUS_SRC_COLOR, SRC_ALPHA, SRC_ALPHA_SATURATE,
        SRC_COLOR, ZERO
    }

    public enum DestFactor {
        CONSTANT_ALPHA, CONSTANT_COLOR, DST_ALPHA, DST_COLOR, ONE, ONE_MINUS_CONSTANT_ALPHA, ONE_MINUS_CONSTANT_COLOR,
        ONE_MINUS_DST_ALPHA, ONE_MINUS_DST_COLOR, ONE_MINUS_SRC_ALPHA, ONE_MINUS_SRC_COLOR, SRC_ALPHA, SRC_COLOR, ZERO
    }
}
