// Stand-in for Minecraft's RenderTarget (not the real game): a framebuffer's size, ids, clear colour and stencil flag; binding is recorded, nothing is drawn.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.platform.GlStateManager;
import org.lwjgl.opengl.GL11;

public abstract class RenderTarget {
    public int f_83915_; // width
    public int f_83916_; // height
    public int f_83917_; // viewWidth
    public int f_83918_; // viewHeight
    public final boolean f_83919_; // useDepth
    public int f_83920_ = -1; // frameBufferId
    protected int f_83923_ = -1; // colorTextureId
    protected int f_83924_ = -1; // depthBufferId
    private final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};
    public int f_83921_ = GL11.GL_NEAREST; // filterMode
    private boolean stencilEnabled;

    public RenderTarget(boolean useDepth) {
        this.f_83919_ = useDepth;
    }

    public void m_83941_(int width, int height, boolean onOsx) { // resize
        m_83930_();
        m_83950_(width, height, onOsx);
    }

    public void m_83950_(int width, int height, boolean onOsx) { // createBuffers
        this.f_83917_ = width;
        this.f_83918_ = height;
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.f_83920_ = GlStateManager.genId();
        this.f_83923_ = GlStateManager.genId();
        if (f_83919_) this.f_83924_ = GlStateManager.genId();
        m_83936_(GL11.GL_NEAREST);
        m_83954_(onOsx);
    }

    public void m_83930_() { // destroyBuffers
        m_83970_();
        f_83924_ = -1;
        f_83923_ = -1;
        f_83920_ = -1;
    }

    public void m_83936_(int filterMode) { this.f_83921_ = filterMode; } // setFilterMode

    public void m_83931_(float red, float green, float blue, float alpha) { // setClearColor
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    public void m_83954_(boolean onOsx) {} // clear: nothing to clear without a GPU

    public void m_83947_(boolean setViewport) { GlStateManager._glBindFramebuffer(GlConst.GL_FRAMEBUFFER, f_83920_); } // bindWrite

    public void m_83970_() { GlStateManager._glBindFramebuffer(GlConst.GL_FRAMEBUFFER, 0); } // unbindWrite

    public int m_83975_() { return f_83923_; } // getColorTextureId

    public int m_83980_() { return f_83924_; } // getDepthTextureId

    public void enableStencil() { stencilEnabled = true; } // Forge

    public boolean isStencilEnabled() { return stencilEnabled; } // Forge
}
