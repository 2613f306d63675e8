// Stand-in for Minecraft's RenderSystem (not the real game): keeps the shader, shader textures and colour, fog, projection and model-view state; GL switches are accepted and do nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class RenderSystem {
    private static final int[] shaderTextures = new int[12];
    private static final Map<ResourceLocation, Integer> textureIds = new HashMap<>();
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final float[] shaderFogColor = {0.0F, 0.0F, 0.0F, 0.0F};
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;
    private static ShaderInstance shader;
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.f_276450_;
    private static final PoseStack modelViewStack = new PoseStack();
    private static Matrix4f modelViewMatrix = new Matrix4f();

    private RenderSystem() {}

    /** There is one thread here and it counts as the render thread, so the call runs at once. */
    public static void recordRenderCall(RenderCall call) { call.execute(); }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static ShaderInstance getShader() { return shader; }

    public static void setShaderTexture(int unit, int textureId) {
        if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = textureId;
    }

    /** A texture named by location gets a stable id the first time it is bound. */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        // Unlike Minecraft, which asks its texture manager for the texture and so loads the image,
        // this stub reads no resource, and the id comes only from GlStateManager.genId.
        setShaderTexture(unit, textureIds.computeIfAbsent(texture, t -> GlStateManager.genId()));
    }

    public static int getShaderTexture(int unit) {
        return unit >= 0 && unit < shaderTextures.length ? shaderTextures[unit] : 0;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void setShaderFogStart(float start) { shaderFogStart = start; }

    public static float getShaderFogStart() { return shaderFogStart; }

    public static void setShaderFogEnd(float end) { shaderFogEnd = end; }

    public static float getShaderFogEnd() { return shaderFogEnd; }

    public static void setShaderFogColor(float red, float green, float blue, float alpha) {
        shaderFogColor[0] = red;
        shaderFogColor[1] = green;
        shaderFogColor[2] = blue;
        shaderFogColor[3] = alpha;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public static VertexSorting getVertexSorting() { return vertexSorting; }

    public static PoseStack getModelViewStack() { return modelViewStack; }

    /** Copies the top of the model-view stack into the model-view matrix the shaders read. */
    public static void applyModelViewMatrix() { modelViewMatrix = new Matrix4f(modelViewStack.m_85850_().m_252922_()); }

    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public static void activeTexture(int texture) { GlStateManager._activeTexture(texture); }

    public static void bindTexture(int texture) { GlStateManager._bindTexture(texture); }

    /**
     * The arguments are ignored, whereas Minecraft passes them on to glTexParameteri for the bound
     * texture.
     */
    public static void texParameter(int target, int name, int value) {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {}

    public static void blendFuncSeparate(int sourceRgb, int destRgb, int sourceAlpha, int destAlpha) {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthMask(boolean mask) {}

    public static void enableCull() {}

    public static void disableCull() {}
}
