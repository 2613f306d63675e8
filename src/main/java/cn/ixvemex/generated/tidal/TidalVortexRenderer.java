/*
 * Renders a procedural water vortex entity whose look depends only on its interpolated age,
 * drawing nothing outside ages 0 to 74. The render method picks a detail level from camera
 * distance and then one of two phases. Before age 60 it draws two counter-spinning funnel walls, a
 * flat basin, three spiral ribbons with matching inflow streams and a rim ring; from 60 it draws
 * two spreading rings and a splash crown. Each shape helper walks a grid of quads and sends four
 * vertices per cell through one shared vertex writer, and smooth supplies every fade and ease.
 */
package cn.ixvemex.generated.tidal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Draws a swirling water vortex. Height is non-linear and varies with both age
 * and angle. All geometry and animation are procedural; no transient arrays are
 * allocated per frame.
 */
public final class TidalVortexRenderer extends EntityRenderer<TidalVortexEntity> {
    /**
     * Resource path returned as the entity texture.
     */
    private static final ResourceLocation UNUSED_TEXTURE =
            new ResourceLocation("minecraft", "textures/block/water_still.png");
    /**
     * One full turn in radians, used to turn segment indices into angles.
     */
    private static final float TAU = (float) (Math.PI * 2.0D);

    public TidalVortexRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    /**
     * Works out per-frame shape parameters from age, then hands them to the shape helpers, which
     * all write into the same consumer with the same matrix.
     */
    @Override
    public void m_7392_(TidalVortexEntity entity, float yaw, float partialTick,
                        PoseStack poses, MultiBufferSource buffers, int light) {
        float age = entity.visualAge(partialTick);
        // The 74-tick life splits into a 60-tick funnel phase and a 14-tick collapse, which
        // matches the divisor of 14 further down.
        if (age <= 0.0F || age >= 74.0F) return;

        double distance = this.f_114476_.m_114471_(entity);
        // The distance is compared with 48 squared (2304): beyond it circles get 32 segments,
        // otherwise 64. Rings is a quarter of that, so 8 or 16.
        int segments = distance > 48.0D * 48.0D ? 32 : 64;
        int rings = segments / 4;
        VertexConsumer out = buffers.m_6299_(TidalVortexRenderType.WATER);
        poses.m_85836_();
        Matrix4f matrix = poses.m_85850_().m_252922_();

        if (age < 60.0F) {
            // Funnel phase: opens, spins, then shrinks before collapsing.
            float open = smooth(age / 8.0F);
            // Zero until age 49, rising to 1 at age 60. At age 60 vanish is 0.35, so the funnel
            // has shrunk to 35 percent, and spin has gained an extra 1.70 rad.
            float close = smooth((age - 49.0F) / 11.0F);
            float vanish = 1.0F - close * 0.65F;
            // With open = smooth(4/8) = 0.5 at age 4, scale is 0.15 + 0.425 = 0.575.
            float scale = (0.15F + open * 0.85F) * vanish;
            float spin = age * 0.19F + close * 1.70F;
            float alpha = open * (1.0F - close * 0.18F);

            funnel(out, matrix, segments, rings, age, spin, scale, 1.0F, alpha * 0.46F);
            // Inner wall: 0.79 of the outer radius, spinning the other way at 0.7 speed, at half
            // the alpha.
            funnel(out, matrix, segments, rings, age, -spin * 0.7F, scale, 0.79F, alpha * 0.23F);
            basin(out, matrix, segments, age, spin, open, alpha * 0.32F);
            for (int arm = 0; arm < 3; arm++) {
                // Spaces the three arms 120 degrees apart.
                float phase = spin + TAU * arm / 3.0F;
                spiral(out, matrix, segments, age, phase, scale, alpha * 0.72F);
                inflow(out, matrix, segments, age, phase, open, alpha * 0.54F);
            }
            // Radius 2.85 and height 3.15 equal the top of the funnel wall (0.38 + 2.47 and 0.10 +
            // 3.05), so this ring sits on the rim.
            ring(out, matrix, segments, 2.85F * scale, 0.16F * scale, 3.15F * scale,
                    spin, age, alpha * 0.58F);
        } else {
            // Collapse phase: expanding rings and a splash crown fade out.
            float t = (age - 60.0F) / 14.0F;
            // Ease-out growth: t = 0 gives 0.5, t = 0.5 gives 5.75 and t = 1 gives 7.5. Alpha
            // falls as (1 - t) squared, so it is 0.25 at t = 0.5.
            float radius = 0.5F + 7.0F * (1.0F - (1.0F - t) * (1.0F - t));
            float alpha = (1.0F - t) * (1.0F - t);
            // Ring height peaks at 0.83 halfway through the collapse, then drops back.
            ring(out, matrix, segments, radius, 0.25F + t * 0.5F,
                    0.18F + (float) Math.sin(t * Math.PI) * 0.65F, age * 0.18F, age, alpha * 0.86F);
            ring(out, matrix, segments, radius * 0.78F, 0.16F + t * 0.3F,
                    0.25F + t * 0.3F, -age * 0.15F, age, alpha * 0.50F);
            crown(out, matrix, segments, age, t, alpha);
        }

        poses.m_85849_();
    }

    private static void funnel(VertexConsumer out, Matrix4f m, int segments, int rings,
                               float age, float spin, float scale, float thickness, float alpha) {
        for (int j = 0; j < rings; j++) {
            // h runs from 0 at the bottom of the funnel to 1 at the top.
            float h0 = j / (float) rings, h1 = (j + 1.0F) / rings;
            for (int i = 0; i < segments; i++) {
                // Each cell's four corners go out bottom-left, bottom-right, top-right, top-left.
                // Every helper keeps this same winding.
                float a0 = TAU * i / segments, a1 = TAU * (i + 1.0F) / segments;
                wallVertex(out, m, a0, h0, age, spin, scale, thickness, alpha);
                wallVertex(out, m, a1, h0, age, spin, scale, thickness, alpha);
                wallVertex(out, m, a1, h1, age, spin, scale, thickness, alpha);
                wallVertex(out, m, a0, h1, age, spin, scale, thickness, alpha);
            }
        }
    }

    private static void wallVertex(VertexConsumer out, Matrix4f m, float angle, float h,
                                   float age, float spin, float scale, float thickness, float alpha) {
        // Adding h * 1.35 rad turns the top ahead of the bottom, which twists the wall.
        float a = angle + spin + h * 1.35F;
        // Radius goes from 0.38 at h = 0 to 2.85 at h = 1, times thickness. The 1.35 power makes
        // the wall flare near the top.
        float radius = (0.38F + 2.47F * (float) Math.pow(h, 1.35D)) * thickness;
        // Ripple amplitude grows from 0.025 at the base to 0.1 at the top.
        radius += (float) Math.sin(a * 5.0F - age * 0.18F + h * 11.0F) * (0.025F + h * 0.075F);
        float y = 0.10F + h * 3.05F + (float) Math.sin(a * 3.0F - age * 0.24F) * h * h * 0.16F;
        // Alpha factor is 0.65 at both ends and 1.0 at mid-height.
        float edge = 0.65F + 0.35F * (float) Math.sin(h * Math.PI);
        // u wraps four times around the circle, and both u and v scroll with age so the texture
        // flows.
        vertex(out, m, (float) Math.cos(a) * radius * scale, y * scale,
                (float) Math.sin(a) * radius * scale, angle / TAU * 4.0F + age * 0.018F,
                h * 2.8F - age * 0.032F, 0.72F + h * 0.16F, alpha * edge);
    }

    private static void basin(VertexConsumer out, Matrix4f m, int segments, float age,
                              float spin, float scale, float alpha) {
        // Eight bands 0.7 wide cover radii 0.35 to 5.95.
        for (int j = 0; j < 8; j++) {
            float r0 = 0.35F + j * 0.7F, r1 = r0 + 0.7F;
            for (int i = 0; i < segments; i++) {
                float a0 = TAU * i / segments, a1 = TAU * (i + 1.0F) / segments;
                basinVertex(out, m, r0, a0, age, spin, scale, alpha);
                basinVertex(out, m, r1, a0, age, spin, scale, alpha);
                basinVertex(out, m, r1, a1, age, spin, scale, alpha);
                basinVertex(out, m, r0, a1, age, spin, scale, alpha);
            }
        }
    }

    private static void basinVertex(VertexConsumer out, Matrix4f m, float radius, float angle,
                                    float age, float spin, float scale, float alpha) {
        float a = angle + spin * 0.45F + radius * 0.22F;
        // Height is not multiplied by scale; only x and z are. Because radius is at least 0.35,
        // min(1, radius) damps only the innermost bands.
        float y = 0.025F + (0.04F + 0.025F * (float) Math.sin(a * 4.0F - radius * 3.0F + age * 0.25F))
                * Math.min(1.0F, radius);
        // Fade is 1 up to radius 4.3 and reaches 0 at 5.95, the outer edge of the last band.
        float fade = 1.0F - smooth((radius - 4.3F) / 1.65F);
        vertex(out, m, (float) Math.cos(a) * radius * scale, y,
                (float) Math.sin(a) * radius * scale, angle / TAU * 6.0F + age * 0.012F,
                radius * 0.5F + age * 0.04F, 0.65F, alpha * fade);
    }

    private static void spiral(VertexConsumer out, Matrix4f m, int segments, float age,
                               float phase, float scale, float alpha) {
        // Ribbons take twice the circle segments, so 64 or 128 quads per arm.
        int count = segments * 2;
        for (int i = 0; i < count; i++) {
            float t0 = i / (float) count, t1 = (i + 1.0F) / count;
            ribbonVertex(out, m, t0, -1.0F, age, phase, scale, alpha);
            ribbonVertex(out, m, t0, 1.0F, age, phase, scale, alpha);
            ribbonVertex(out, m, t1, 1.0F, age, phase, scale, alpha);
            ribbonVertex(out, m, t1, -1.0F, age, phase, scale, alpha);
        }
    }

    private static void ribbonVertex(VertexConsumer out, Matrix4f m, float t, float side,
                                     float age, float phase, float scale, float alpha) {
        // The ribbon makes 1.65 turns while climbing the same height profile as the funnel wall.
        float a = phase + t * TAU * 1.65F;
        float radius = 0.42F + 2.50F * (float) Math.pow(t, 1.35D);
        float width = 0.065F + t * 0.13F;
        // side -1 is the inner edge and +1 the outer. The outer edge also sits higher, which tilts
        // the ribbon.
        float r = radius + side * width;
        float y = 0.10F + t * 3.05F + side * width * 0.65F
                + (float) Math.sin(a * 3.0F - age * 0.24F) * t * t * 0.16F;
        // Both ends taper: full alpha only for t between 0.125 and 0.875.
        float fade = smooth(t * 8.0F) * smooth((1.0F - t) * 8.0F);
        vertex(out, m, (float) Math.cos(a) * r * scale, y * scale,
                (float) Math.sin(a) * r * scale, t * 7.0F + age * 0.035F,
                (side + 1.0F) * 0.5F, 1.0F, alpha * fade);
    }

    private static void inflow(VertexConsumer out, Matrix4f m, int segments, float age,
                               float phase, float scale, float alpha) {
        for (int i = 0; i < segments; i++) {
            float t0 = i / (float) segments, t1 = (i + 1.0F) / segments;
            flowVertex(out, m, t0, -1.0F, age, phase, scale, alpha);
            flowVertex(out, m, t0, 1.0F, age, phase, scale, alpha);
            flowVertex(out, m, t1, 1.0F, age, phase, scale, alpha);
            flowVertex(out, m, t1, -1.0F, age, phase, scale, alpha);
        }
    }

    private static void flowVertex(VertexConsumer out, Matrix4f m, float t, float side,
                                   float age, float phase, float scale, float alpha) {
        // Each stream turns 0.85 of a circle while its radius grows from 0.5 to 5.85 times scale.
        float a = phase + t * TAU * 0.85F;
        float radius = (0.50F + 5.35F * t + side * (0.08F + t * 0.16F)) * scale;
        // A low arch peaking at 0.22 at t = 0.5, with a fast ripple on top. It is not scaled.
        float y = 0.09F + 0.13F * (float) Math.sin(t * Math.PI)
                + 0.025F * (float) Math.sin(t * 22.0F - age * 0.30F);
        vertex(out, m, (float) Math.cos(a) * radius, y, (float) Math.sin(a) * radius,
                t * 6.0F + age * 0.06F, (side + 1.0F) * 0.5F, 0.92F,
                alpha * smooth(t * 6.0F) * smooth((1.0F - t) * 6.0F));
    }

    private static void ring(VertexConsumer out, Matrix4f m, int segments, float radius,
                             float width, float height, float phase, float age, float alpha) {
        for (int i = 0; i < segments; i++) {
            float a0 = TAU * i / segments, a1 = TAU * (i + 1.0F) / segments;
            ringVertex(out, m, a0, -1.0F, radius, width, height, phase, age, alpha);
            ringVertex(out, m, a0, 1.0F, radius, width, height, phase, age, alpha);
            ringVertex(out, m, a1, 1.0F, radius, width, height, phase, age, alpha);
            ringVertex(out, m, a1, -1.0F, radius, width, height, phase, age, alpha);
        }
    }

    private static void ringVertex(VertexConsumer out, Matrix4f m, float angle, float side,
                                   float radius, float width, float height, float phase,
                                   float age, float alpha) {
        float a = angle + phase;
        float r = radius + side * width;
        // Five wave lobes travel around the ring. The outer edge is raised by 0.4 times the width.
        float y = height + 0.09F * (float) Math.sin(a * 5.0F - age * 0.20F) + side * width * 0.4F;
        vertex(out, m, (float) Math.cos(a) * r, y, (float) Math.sin(a) * r,
                angle / TAU * 6.0F + age * 0.03F, (side + 1.0F) * 0.5F, 1.0F, alpha);
    }

    private static void crown(VertexConsumer out, Matrix4f m, int segments, float age,
                              float progress, float alpha) {
        // The crown's inner radius spreads from 0.45 to 4.45 as progress goes from 0 to 1.
        float r = 0.45F + progress * 4.0F;
        for (int i = 0; i < segments; i++) {
            float a0 = TAU * i / segments, a1 = TAU * (i + 1.0F) / segments;
            // Eight peaks around the circle. At progress 0 the lip height ranges from 0.45 to
            // 1.55, and it sinks to 0 as progress reaches 1.
            float y0 = (1.0F - progress) * (1.0F + 0.55F * (float) Math.sin(a0 * 8.0F + age * 0.10F));
            float y1 = (1.0F - progress) * (1.0F + 0.55F * (float) Math.sin(a1 * 8.0F + age * 0.10F));
            // The inner edge is fixed at height 0.15 with alpha 0.45. The outer lip 0.45 further
            // out is lifted and fainter at 0.22.
            vertex(out, m, (float) Math.cos(a0) * r, 0.15F, (float) Math.sin(a0) * r, i * 0.125F, age * 0.04F, 0.85F, alpha * 0.45F);
            vertex(out, m, (float) Math.cos(a1) * r, 0.15F, (float) Math.sin(a1) * r, (i + 1) * 0.125F, age * 0.04F, 0.85F, alpha * 0.45F);
            vertex(out, m, (float) Math.cos(a1) * (r + 0.45F), y1, (float) Math.sin(a1) * (r + 0.45F), (i + 1) * 0.125F, 1.0F + age * 0.04F, 1.0F, alpha * 0.22F);
            vertex(out, m, (float) Math.cos(a0) * (r + 0.45F), y0, (float) Math.sin(a0) * (r + 0.45F), i * 0.125F, 1.0F + age * 0.04F, 1.0F, alpha * 0.22F);
        }
    }

    /**
     * Brightness fills all three color channels equally, giving a grey tint. Alpha is clamped to
     * [0, 1], so callers pass raw products.
     */
    private static void vertex(VertexConsumer out, Matrix4f m, float x, float y, float z,
                               float u, float v, float brightness, float alpha) {
        out.m_252986_(m, x, y, z)
                .m_85950_(brightness, brightness, brightness, Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_7421_(u, v).m_5752_();
    }

    /**
     * Smoothstep: clamps to [0, 1], then returns 3x² - 2x³. This maps 0, 0.5 and 1 to themselves
     * and has zero slope at both ends.
     */
    private static float smooth(float value) {
        float x = Mth.m_14036_(value, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    @Override
    public ResourceLocation m_5478_(TidalVortexEntity entity) { return UNUSED_TEXTURE; }
}
