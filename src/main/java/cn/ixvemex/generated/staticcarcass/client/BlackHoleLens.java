/*
 * Draws a screen-space lens effect for up to eight holes per frame. Each frame, callers run
 * beginFrame, then queue while the world is drawn, then render once. queue turns each hole's
 * centre into screen coordinates and a radius and stores it in VISIBLE, the list shared by all
 * methods. render copies the scene's colour and depth into a second target, which the shader
 * samples while a quad is drawn over each hole. The copy survives between frames and is freed
 * after more than 120 frames with no hole drawn.
 */
package cn.ixvemex.generated.staticcarcass.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

final class BlackHoleLens {
    static final float WORLD_RADIUS = 1.550F;
    static final float CORE_RADIUS = 0.285F;
    /**
     * Default ratio of core to lens radius, about 0.1839 (0.285 / 1.55); render sets it as a
     * uniform, but each hole then overrides it with its own ratio.
     */
    static final float CORE_RATIO = CORE_RADIUS / WORLD_RADIUS;
    /**
     * Upper bound on holes drawn per frame; holes queued past it are kept only until render sorts
     * and skips them.
     */
    private static final int MAX_HOLES = 8;
    private record Hole(
            int id, float u, float v, float radiusX, float radiusY, float eyeDepth,
            float time, float fade, float worldRadius, float coreRatio, Matrix4f inverseProjection
    ) {
    }

    /**
     * Holes queued this frame, at most one per id; beginFrame, release and render all empty it.
     */
    private static final List<Hole> VISIBLE = new ArrayList<>();
    /**
     * Reused for every quad, so drawing a hole allocates no buffer.
     */
    private static final BufferBuilder QUAD = new BufferBuilder(256);
    private static ShaderInstance shader;
    private static TextureTarget sceneCopy;
    /**
     * Frame number of the last render that passed its checks; beginFrame compares it against the
     * current frame to decide when to free sceneCopy.
     */
    private static long lastVisibleFrame;

    private BlackHoleLens() {
    }

    static void registerShader(RegisterShadersEvent event) throws IOException {
        // The callback keeps the loaded shader in the field; until it has run, queue and render
        // return at once.
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("eternity", "black_hole"),
                        DefaultVertexFormat.f_85814_),
                loaded -> shader = loaded);
    }

    static void beginFrame() {
        VISIBLE.clear();
        // Free the scene copy once no hole has been drawn for a while.
        if (sceneCopy != null && ClientEvents.Frames.current() - lastVisibleFrame > 120L) {
            release();
        }
    }

    static void release() {
        VISIBLE.clear();
        if (sceneCopy != null) {
            sceneCopy.m_83930_();
            sceneCopy = null;
        }
    }

    /**
     * Records one hole for this frame's render call, or nothing if it would not be visible;
     * coreRadius is stored as a ratio of worldRadius.
     */
    static void queue(
            int id, PoseStack centeredPose, double ticks, float fade, float worldRadius, float coreRadius
    ) {
        if (shader == null || fade <= 0.0F) {
            return;
        }
        var projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        // Model-view times the hole's pose, applied to the origin, gives the hole centre in eye
        // space.
        var view = new Matrix4f(RenderSystem.getModelViewMatrix())
                .mul(centeredPose.m_85850_().m_252922_())
                .transform(new Vector4f(0, 0, 0, 1));
        // The eye looks down negative z, so negating z gives a positive distance in front of the
        // camera.
        float depth = -view.z;
        // Holes closer than 0.18 are dropped and fade in up to 0.85; for example a depth of 0.515
        // gives local 0.5 and a factor of 0.5.
        float nearFade = smooth(0.18F, 0.85F, depth);
        if (nearFade <= 0.0F) {
            return;
        }
        var projected = projection.transform(new Vector4f(view));
        // A w near or below zero means the centre is at or behind the camera, where dividing by w
        // would flip or blow up the result.
        if (projected.w <= 0.001F) {
            return;
        }
        // Maps clip space to 0..1 texture space; for example x/w = 0.2 gives u = 0.6.
        float u = projected.x / projected.w * 0.5F + 0.5F;
        float v = projected.y / projected.w * 0.5F + 0.5F;
        // Projected radius in the same 0..1 units; for example m00 = 1.5, worldRadius = 1.55 and w
        // = 10 give 1.5 * 1.55 / 10 * 0.5, about 0.116.
        float radiusX = Math.abs(projection.m00() * worldRadius / projected.w) * 0.5F;
        float radiusY = Math.abs(projection.m11() * worldRadius / projected.w) * 0.5F;
        // Skip holes that are off screen or degenerate.
        if (!Float.isFinite(u + v + radiusX + radiusY) || u + radiusX < 0 || u - radiusX > 1
                || v + radiusY < 0 || v - radiusY > 1) {
            return;
        }

        // Fade out holes that cover only a few pixels.
        float pixels = radiusY * Minecraft.m_91087_().m_91385_().f_83918_;
        // Fully drawn from 4 pixels of radius and gone below 1; a radius of 2.16 pixels gives a
        // factor of about 0.33.
        float strength = fade * nearFade * smooth(1.0F, 4.0F, pixels);
        if (strength <= 0.0F) {
            return;
        }
        // A second queue with the same id in one frame replaces the first, so the latest pose
        // wins.
        VISIBLE.removeIf(hole -> hole.id == id);
        VISIBLE.add(new Hole(id, u, v, radiusX, radiusY, depth,
                (float) ((ticks % 24000.0) / 20.0), strength,
                worldRadius, coreRadius / worldRadius, new Matrix4f(projection).invert()));
    }

    /**
     * Smoothstep: clamps value into 0..1 across low..high, then eases both ends; low must differ
     * from high or the division yields infinity or NaN.
     */
    static float smooth(float low, float high, float value) {
        float local = Math.max(0.0F, Math.min(1.0F, (value - low) / (high - low)));
        return local * local * (3.0F - 2.0F * local);
    }

    static void render() {
        if (shader == null || VISIBLE.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget scene = minecraft.m_91385_();
        // Draws nothing and touches no GL state unless the scene target has a size and texture and
        // is the framebuffer now bound.
        if (scene.f_83915_ <= 0 || scene.f_83916_ <= 0 || scene.m_83980_() < 0
                || GlStateManager.getBoundFramebuffer() != scene.f_83920_) {
            return;
        }
        lastVisibleFrame = ClientEvents.Frames.current();
        // Every piece of state changed below is saved here and put back in the finally block, even
        // if drawing throws.
        int activeTexture = GlStateManager._getActiveTexture();
        int sceneTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int sourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int destRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int destAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        ShaderInstance previousShader = RenderSystem.getShader();
        int texture0 = RenderSystem.getShaderTexture(0);
        int texture1 = RenderSystem.getShaderTexture(1);
        try {
            // The copy must match the scene's stencil setting for the blit, so a mismatch forces a
            // new target.
            if (sceneCopy != null && sceneCopy.isStencilEnabled() != scene.isStencilEnabled()) {
                sceneCopy.m_83930_();
                sceneCopy = null;
            }
            if (sceneCopy == null) {
                sceneCopy = new TextureTarget(scene.f_83915_, scene.f_83916_, true, Minecraft.f_91002_);
                if (scene.isStencilEnabled()) {
                    sceneCopy.enableStencil();
                }
                sceneCopy.m_83936_(GL11.GL_LINEAR);
            } else if (sceneCopy.f_83915_ != scene.f_83915_ || sceneCopy.f_83916_ != scene.f_83916_) {
                sceneCopy.m_83941_(scene.f_83915_, scene.f_83916_, Minecraft.f_91002_);
                sceneCopy.m_83936_(GL11.GL_LINEAR);
            }
            // The depth texture is sampled with nearest filtering.
            RenderSystem.bindTexture(sceneCopy.m_83980_());
            RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            // Rebinding the texture that was bound before leaves the caller's texture binding
            // unchanged.
            RenderSystem.bindTexture(sceneTexture);
            // Copy the current colour and depth so the shader can sample the scene behind the hole.
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, scene.f_83920_);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, sceneCopy.f_83920_);
            GlStateManager._glBlitFrameBuffer(0, 0, scene.f_83915_, scene.f_83916_,
                    0, 0, scene.f_83915_, scene.f_83916_,
                    GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT,
                    GL11.GL_NEAREST);
            // The blit left the copy bound for drawing, so the scene is rebound before the quads
            // are drawn into it.
            scene.m_83947_(true);

            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.disableBlend();
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderTexture(0, sceneCopy.m_83975_());
            RenderSystem.setShaderTexture(1, sceneCopy.m_83980_());
            shader.m_173356_("ViewSize").m_7971_(scene.f_83917_, scene.f_83918_);
            shader.m_173356_("CoreRatio").m_5985_(CORE_RATIO);
            shader.m_173356_("WorldRadius").m_5985_(WORLD_RADIUS);

            // Draw the nearest holes, farthest of them first.
            VISIBLE.sort(Comparator.comparingDouble(Hole::eyeDepth));
            // VISIBLE is sorted nearest first, so this takes the nearest MAX_HOLES and walks back
            // from the farthest; with 10 holes, indices 7 down to 0 are drawn and 8 and 9 are
            // skipped.
            for (int index = Math.min(VISIBLE.size(), MAX_HOLES) - 1; index >= 0; index--) {
                Hole hole = VISIBLE.get(index);
                shader.m_173356_("WorldRadius").m_5985_(hole.worldRadius);
                shader.m_173356_("CoreRatio").m_5985_(hole.coreRatio);
                shader.m_173356_("HoleCenter").m_7971_(hole.u, hole.v);
                shader.m_173356_("HoleRadius").m_7971_(hole.radiusX, hole.radiusY);
                shader.m_173356_("HoleDepth").m_5985_(hole.eyeDepth);
                shader.m_173356_("Time").m_5985_(hole.time);
                shader.m_173356_("Strength").m_5985_(hole.fade);
                shader.m_173356_("InverseProjection").m_5679_(hole.inverseProjection);
                // The quad bounds the hole's ellipse in clip space, clipped to the screen edges.
                float left = Math.max(-1.0F, (hole.u - hole.radiusX) * 2.0F - 1.0F);
                float right = Math.min(1.0F, (hole.u + hole.radiusX) * 2.0F - 1.0F);
                float bottom = Math.max(-1.0F, (hole.v - hole.radiusY) * 2.0F - 1.0F);
                float top = Math.min(1.0F, (hole.v + hole.radiusY) * 2.0F - 1.0F);
                QUAD.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
                QUAD.m_5483_(left, bottom, 0).m_5752_();
                QUAD.m_5483_(right, bottom, 0).m_5752_();
                QUAD.m_5483_(right, top, 0).m_5752_();
                QUAD.m_5483_(left, top, 0).m_5752_();
                BufferUploader.m_231202_(QUAD.m_231175_());
                // Index 0 is the last, nearest hole, and nothing is drawn after it that would need
                // the refreshed colour.
                if (index > 0) {
                    // Refresh the copied colour under this hole so nearer holes lens it too.
                    int repairLeft = Math.max(0, (int) Math.floor((left + 1.0F) * 0.5F * scene.f_83917_));
                    int repairRight = Math.min(scene.f_83917_, (int) Math.ceil((right + 1.0F) * 0.5F * scene.f_83917_));
                    int repairBottom = Math.max(0, (int) Math.floor((bottom + 1.0F) * 0.5F * scene.f_83918_));
                    int repairTop = Math.min(scene.f_83918_, (int) Math.ceil((top + 1.0F) * 0.5F * scene.f_83918_));
                    GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, scene.f_83920_);
                    GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, sceneCopy.f_83920_);
                    GlStateManager._glBlitFrameBuffer(
                            repairLeft, repairBottom, repairRight, repairTop,
                            repairLeft, repairBottom, repairRight, repairTop,
                            GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
                    scene.m_83947_(true);
                }
            }
        } finally {
            scene.m_83947_(true);
            RenderSystem.setShaderTexture(0, texture0);
            RenderSystem.setShaderTexture(1, texture1);
            RenderSystem.activeTexture(activeTexture);
            RenderSystem.setShader(() -> previousShader);
            RenderSystem.depthMask(depthMask);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            RenderSystem.blendFuncSeparate(sourceRgb, destRgb, sourceAlpha, destAlpha);
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            // Emptying the list means a frame without new queue calls draws nothing.
            VISIBLE.clear();
        }
    }
}
