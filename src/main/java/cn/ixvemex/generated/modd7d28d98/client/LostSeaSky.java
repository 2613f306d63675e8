/*
 * Replaces the vanilla sky of one dimension with a dark, optionally crimson-tinted night sky,
 * registered on the client mod bus under ID. Each frame renderSky suspends fog and then draws
 * three layers in a fixed order through one shared buffer source: a colour-graded sphere, three
 * drifting textured ribbons and a field of billboarded stars. Star positions, sizes and brightness
 * tiers are computed once, from a fixed seed, into STAR_DATA in the static initialiser. Only their
 * rotation, flicker and colour change over time. CrimsonMoon.active decides each frame whether
 * every layer uses its red palette.
 */
package cn.ixvemex.generated.modd7d28d98.client;

import cn.ixvemex.generated.modd7d28d98.CrimsonMoon;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class LostSeaSky extends DimensionSpecialEffects {

    /**
     * Key under which register adds this effects object; a dimension whose effects id matches it
     * gets this sky.
     */
    public static final ResourceLocation ID = new ResourceLocation("eternity", "lost_sea_sky");
    private static final ResourceLocation STAR_TEXTURE = new ResourceLocation("eternity", "textures/environment/lost_sea_star.png");
    private static final ResourceLocation VEIL_TEXTURE = new ResourceLocation("eternity", "textures/environment/lost_sea_star_veil.png");

    /**
     * Number of stars generated into STAR_DATA and looped over by renderStars.
     */
    private static final int STARS = 760;
    /**
     * Distance in world units from the camera to every sky vertex; unit directions are multiplied
     * by it when written.
     */
    private static final double RADIUS = 120.0;

    /**
     * Spin rates are in degrees per tick and become radians in renderStars; the near group turns
     * the opposite way to the far group.
     */
    private static final float FAR_SPIN_PER_TICK = 0.1f / 16f;
    private static final float NEAR_SPIN_PER_TICK = -0.004347826f;

    /**
     * Sky colour stops, multiplied by the crimson tint: zenith straight up, horizon at the
     * equator, lower sky below the horizon.
     */
    private static final float ZENITH_R = 0.028f, ZENITH_G = 0.018f, ZENITH_B = 0.070f;
    private static final float HORIZON_R = 0.006f, HORIZON_G = 0.008f, HORIZON_B = 0.026f;
    private static final float LOWER_SKY_R = 0.016f, LOWER_SKY_G = 0.012f, LOWER_SKY_B = 0.052f;

    // Per star: direction x, y, z, brightness, half size, spin group (1 = near, 0 = far)
    private static final float[] STAR_DATA = new float[STARS * 6];

    private static final int VEIL_SEGMENTS = 64;
    private static final int VEIL_REPEATS = 4;

    /**
     * Shared immediate buffer source backed by a 524288-byte builder; each layer is filled and
     * then flushed by its own render method.
     */
    private static final MultiBufferSource.BufferSource BUFFER = MultiBufferSource.m_109898_(new BufferBuilder(524288));

    static {
        // A fixed seed gives the same star field every run.
        Random random = new Random(25_401_696_294L);
        for (int i = 0; i < STARS; i++) {
            // y lies in [-0.08, 1.0), so a few stars start just below the horizon; ring = sqrt(1 -
            // y²) keeps each direction a unit vector.
            double y = random.nextDouble() * 1.08D - 0.08D;
            double theta = random.nextDouble() * Math.PI * 2.0D;
            double ring = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            STAR_DATA[i * 6] = (float) (ring * Math.cos(theta));
            STAR_DATA[i * 6 + 1] = (float) y;
            STAR_DATA[i * 6 + 2] = (float) (ring * Math.sin(theta));
            // One roll picks both brightness and half size, so brighter stars are also larger:
            // below 0.035 gives 1.00 and 1.05, below 0.18 gives 0.70 and 0.66, otherwise 0.38 and
            // 0.34.
            float roll = random.nextFloat();
            STAR_DATA[i * 6 + 3] = roll < 0.035f ? 1.00f : roll < 0.18f ? 0.70f : 0.38f;
            STAR_DATA[i * 6 + 4] = roll < 0.035f ? 1.05f : roll < 0.18f ? 0.66f : 0.34f;
            // About 28% of stars join the near spin group.
            STAR_DATA[i * 6 + 5] = random.nextFloat() < 0.28f ? 1f : 0f;
        }
    }

    public LostSeaSky() {
        // Cloud height NaN, no ground, sky type NONE, with no forced bright lightmap or constant
        // ambient light.
        super(Float.NaN, false, SkyType.NONE, false, false);
    }

    @SubscribeEvent
    public static void register(RegisterDimensionSpecialEffectsEvent event) {
        event.register(ID, new LostSeaSky());
    }

    @Override
    public boolean m_5781_(int worldX, int worldZ) {
        // Returns false for every column, whatever the coordinates.
        return false;
    }

    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
                                double camX, double camY, double camZ, Matrix4f projectionMatrix) {
        // Returning true draws nothing and tells the caller the clouds are handled here.
        return true;
    }

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Scales each channel of the incoming fog colour, dimming it and biasing it toward blue.
        return fogColor.m_82542_(0.20D, 0.17D, 0.34D);
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
                             Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        // Tick count plus partial tick gives a smooth time that drives spin, drift, pulse and
        // flicker.
        float time = ticks + partialTick;
        boolean crimson = CrimsonMoon.active(level);
        // The crimson tint overdrives red (2.55) and cuts green and blue; with no crimson moon all
        // factors are 1 and the base colours pass through.
        float tintR = crimson ? 2.55f : 1.00f;
        float tintG = crimson ? 0.34f : 1.00f;
        float tintB = crimson ? 0.58f : 1.00f;

        // The current fog range is saved and pushed to Float.MAX_VALUE so that fog does not fade
        // the sky geometry, then restored before returning; the fog colour set here is left in
        // place.
        float fogStart = RenderSystem.getShaderFogStart();
        float fogEnd = RenderSystem.getShaderFogEnd();
        RenderSystem.setShaderFogColor(ZENITH_R * tintR, ZENITH_G * tintG, ZENITH_B * tintB, 1f);
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
        RenderSystem.setShaderFogEnd(Float.MAX_VALUE);

        // Only the pose matrix is used, and vertices are placed relative to the camera, so the sky
        // follows the viewer.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Vec3 eye = camera.m_90583_();
        Vector3f up = camera.m_253028_();
        Vector3f left = camera.m_252775_();

        // Order matters: later layers are drawn over earlier ones, so the stars appear on top of
        // the veil and the veil on top of the dome.
        renderDome(matrix, eye, tintR, tintG, tintB);
        renderVeilRiver(matrix, time, crimson);
        renderStars(matrix, eye, up, left, time, crimson);

        RenderSystem.setShaderFogStart(fogStart);
        RenderSystem.setShaderFogEnd(fogEnd);
        // True tells the caller the sky was drawn here.
        return true;
    }

    /**
     * Builds a full sphere of 30 rings by 48 sides, with ring angle a running from 0 (straight up)
     * to π (straight down), y = cos a and ring radius sin a.
     */
    private static void renderDome(Matrix4f matrix, Vec3 eye, float tintR, float tintG, float tintB) {
        VertexConsumer out = BUFFER.m_6299_(Layer.DOME);
        int rings = 30;
        int sides = 48;
        float endAngle = (float) Math.PI;

        for (int ring = 0; ring < rings; ring++) {
            float t0 = ring / (float) rings;
            float t1 = (ring + 1) / (float) rings;
            float a0 = t0 * endAngle;
            float a1 = t1 * endAngle;
            // belowHorizon rises from 0 to 1 as a goes from π/2 to about 1.93 rad, and upper rises
            // from 0 at the zenith to 1 at the horizon. For example ring 0 (a = 0) gets the zenith
            // colour, ring 15 (a = π/2) the horizon colour, and deep rings the lower-sky colour.
            float belowHorizon0 = smoothstep((float) Math.PI / 2f, 1.9307964f, a0);
            float belowHorizon1 = smoothstep((float) Math.PI / 2f, 1.9307964f, a1);
            float upper0 = Math.min(a0 / ((float) Math.PI / 2f), 1f);
            float upper1 = Math.min(a1 / ((float) Math.PI / 2f), 1f);

            float r0 = Mth.m_14179_(belowHorizon0, Mth.m_14179_(upper0, ZENITH_R, HORIZON_R), LOWER_SKY_R) * tintR;
            float g0 = Mth.m_14179_(belowHorizon0, Mth.m_14179_(upper0, ZENITH_G, HORIZON_G), LOWER_SKY_G) * tintG;
            float b0 = Mth.m_14179_(belowHorizon0, Mth.m_14179_(upper0, ZENITH_B, HORIZON_B), LOWER_SKY_B) * tintB;
            float r1 = Mth.m_14179_(belowHorizon1, Mth.m_14179_(upper1, ZENITH_R, HORIZON_R), LOWER_SKY_R) * tintR;
            float g1 = Mth.m_14179_(belowHorizon1, Mth.m_14179_(upper1, ZENITH_G, HORIZON_G), LOWER_SKY_G) * tintG;
            float b1 = Mth.m_14179_(belowHorizon1, Mth.m_14179_(upper1, ZENITH_B, HORIZON_B), LOWER_SKY_B) * tintB;

            // Both edges of a ring band get their own colour, so the gradient is interpolated
            // across each quad.
            float y0 = Mth.m_14089_(a0), y1 = Mth.m_14089_(a1);
            float ring0 = Mth.m_14031_(a0), ring1 = Mth.m_14031_(a1);
            for (int side = 0; side < sides; side++) {
                float s0 = side / (float) sides * (float) (Math.PI * 2.0);
                float s1 = (side + 1) / (float) sides * (float) (Math.PI * 2.0);
                float c0 = Mth.m_14089_(s0), n0 = Mth.m_14031_(s0);
                float c1 = Mth.m_14089_(s1), n1 = Mth.m_14031_(s1);
                // Four vertices per quad, in order around the quad, matching the QUADS mode of
                // Layer.DOME.
                putColor(out, matrix, c0 * ring0, y0, n0 * ring0, r0, g0, b0, 1.0f);
                putColor(out, matrix, c1 * ring0, y0, n1 * ring0, r0, g0, b0, 1.0f);
                putColor(out, matrix, c1 * ring1, y1, n1 * ring1, r1, g1, b1, 1.0f);
                putColor(out, matrix, c0 * ring1, y1, n0 * ring1, r1, g1, b1, 1.0f);
            }
        }
        BUFFER.m_109912_(Layer.DOME);
    }

    /**
     * Hermite smoothstep: clamps the position between the edges to [0, 1] and eases it, so 0.5
     * maps to 0.5 with zero slope at both ends.
     */
    private static float smoothstep(float edge0, float edge1, float value) {
        float t = Mth.m_14036_((value - edge0) / (edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    private static void renderVeilRiver(Matrix4f matrix, float time, boolean crimson) {
        VertexConsumer out = BUFFER.m_6299_(Layer.VEIL);
        // The pulse varies alpha only slightly, between 0.94 and 1.00, over a long period.
        float pulse = 0.97f + 0.03f * Mth.m_14031_(time * 0.0014f);
        float r = crimson ? 0.62f : 0.28f;
        float g = crimson ? 0.12f : 0.34f;
        float b = crimson ? 0.18f : 0.62f;
        // Three ribbons: a wide bright middle band flanked by two narrower, dimmer ones that drift
        // the opposite way at a different rate and use distinct wave phases.
        renderVeilRibbon(out, matrix, -time * 4e-06f + 0.18f, 0.40f, 0.36f,
                0.055f * pulse, r * 0.58f, g * 0.64f, b * 0.72f, 2.3f);
        renderVeilRibbon(out, matrix, time * 7e-06f, 0.39f, 0.26f,
                0.110f * pulse, r, g, b, 0.0f);
        renderVeilRibbon(out, matrix, -time * 4e-06f + 0.37f, 0.42f, 0.18f,
                0.045f * pulse, r * 0.70f, g * 0.74f, b * 0.80f, 1.7f);
        BUFFER.m_109912_(Layer.VEIL);
    }

    private static void renderVeilRibbon(VertexConsumer out, Matrix4f matrix, float drift, float center, float width,
                                         float alpha, float r, float g, float b, float phase) {
        int segments = VEIL_SEGMENTS;
        for (int i = 0; i < segments; i++) {
            // Segment angles go once around the sky (2π); drift slides the whole ribbon around the
            // vertical axis over time.
            float a0 = drift + (i / (float) segments) * 6.2831855f;
            float a1 = drift + ((i + 1) / (float) segments) * 6.2831855f;
            // Two summed sine waves bend the ribbon by at most about ±0.079 in unit height; the
            // phase offsets keep the three ribbons from moving in step.
            float wave0 = 0.055f * Mth.m_14031_(a0 * 2.0f + phase) + 0.024f * Mth.m_14031_(a0 * 5.0f - phase * 0.7f);
            float wave1 = 0.055f * Mth.m_14031_(a1 * 2.0f + phase) + 0.024f * Mth.m_14031_(a1 * 5.0f - phase * 0.7f);
            float y0Low = center + wave0 - width * 0.5f, y0High = center + wave0 + width * 0.5f;
            float y1Low = center + wave1 - width * 0.5f, y1High = center + wave1 + width * 0.5f;
            // u wraps every 16 segments, so the texture repeats four times around the 64 segments;
            // v is 1 at the lower edge and 0 at the upper edge.
            float u0 = (i % 16) / 16.0f;
            float u1 = ((i % 16) + 1) / 16.0f;
            putVeilVertex(out, matrix, a0, y0Low, r, g, b, alpha, u0, 1f);
            putVeilVertex(out, matrix, a1, y1Low, r, g, b, alpha, u1, 1f);
            putVeilVertex(out, matrix, a1, y1High, r, g, b, alpha, u1, 0f);
            putVeilVertex(out, matrix, a0, y0High, r, g, b, alpha, u0, 0f);
        }
    }

    private static void putVeilVertex(VertexConsumer out, Matrix4f matrix, float angle, float y,
                                      float r, float g, float b, float a, float u, float v) {
        // Maps a heading angle and unit height onto the sphere of radius RADIUS; clamping 1 - y²
        // at zero collapses heights beyond ±1 to the pole rather than producing NaN.
        float ring = Mth.m_14116_(Math.max(0f, 1f - y * y));
        putTex(out, matrix, Mth.m_14089_(angle) * ring * RADIUS, y * RADIUS, Mth.m_14031_(angle) * ring * RADIUS,
                r, g, b, a, u, v);
    }

    private static void renderStars(Matrix4f matrix, Vec3 eye, Vector3f up, Vector3f left, float time, boolean crimson) {
        VertexConsumer out = BUFFER.m_6299_(Layer.STARS);
        // Each spin group turns as one rigid body around the vertical axis; degrees per tick times
        // time, times π/180, gives radians.
        float far = time * FAR_SPIN_PER_TICK * 0.017453292519943295f;
        float near = time * NEAR_SPIN_PER_TICK * 0.017453292519943295f;
        for (int i = 0; i < STARS; i++) {
            int o = i * 6;
            float x = STAR_DATA[o], y = STAR_DATA[o + 1], z = STAR_DATA[o + 2];
            float spin = STAR_DATA[o + 5] > 0.5f ? near : far;
            float cos = Mth.m_14089_(spin), sin = Mth.m_14031_(spin);
            float rx = x * cos - z * sin, rz = x * sin + z * cos;
            // Rotation about the vertical axis never changes y, so stars generated below -0.04 are
            // never drawn.
            if (y < -0.04f) {
                continue;
            }
            // Flicker stays in [0.84, 1.0]; i % 7 gives seven slightly different speeds and i *
            // 2.39 spreads the phases so that neighbouring stars do not pulse together.
            float flicker = 0.92f + 0.08f * Mth.m_14031_(time * (0.0042f + (i % 7) * 0.00045f) + i * 2.39f);
            // The clamp keeps even the dimmest tier at alpha 0.08 or more.
            float alpha = Mth.m_14036_(STAR_DATA[o + 3] * flicker, 0.08f, 1.0f);
            // Every 19th star (indices 0, 19, 38, …) gets the warm yellowish colour instead of the
            // cool blue-white; during a crimson moon all stars share one reddish colour.
            float warm = i % 19 == 0 ? 1f : 0f;
            float r = crimson ? 1f : Mth.m_14179_(warm, 0.72f, 1f);
            float g = crimson ? 0.44f : Mth.m_14179_(warm, 0.84f, 0.90f);
            float b = crimson ? 0.48f : Mth.m_14179_(warm, 1f, 0.68f);
            // i * 31 degrees gives each star a fixed roll of its texture.
            texturedQuad(out, matrix, up, left, rx, y, rz, STAR_DATA[o + 4], i * 31f, r, g, b, alpha);
        }
        BUFFER.m_109912_(Layer.STARS);
    }

    private static void texturedQuad(VertexConsumer out, Matrix4f matrix, Vector3f up, Vector3f left,
                                     float dirX, float dirY, float dirZ, float half, float rotationDegrees,
                                     float r, float g, float b, float a) {
        // The billboard centre lies RADIUS out along the star direction, and half is the
        // half-width in world units.
        double px = dirX * RADIUS, py = dirY * RADIUS, pz = dirZ * RADIUS;
        float rotation = rotationDegrees * 0.017453292519943295f;
        float cos = Mth.m_14089_(rotation), sin = Mth.m_14031_(rotation);
        // The two axes are the camera's left and up vectors rotated by the roll within their
        // plane, so the quad always faces the camera while keeping its own rotation.
        float axisX = left.x * cos + up.x * sin, axisY = left.y * cos + up.y * sin, axisZ = left.z * cos + up.z * sin;
        float axis2X = up.x * cos - left.x * sin, axis2Y = up.y * cos - left.y * sin, axis2Z = up.z * cos - left.z * sin;
        // Corners are emitted in order around the quad with UVs (0,1), (1,1), (1,0), (0,0).
        putTex(out, matrix, px - axisX * half - axis2X * half, py - axisY * half - axis2Y * half,
                pz - axisZ * half - axis2Z * half, r, g, b, a, 0f, 1f);
        putTex(out, matrix, px + axisX * half - axis2X * half, py + axisY * half - axis2Y * half,
                pz + axisZ * half - axis2Z * half, r, g, b, a, 1f, 1f);
        putTex(out, matrix, px + axisX * half + axis2X * half, py + axisY * half + axis2Y * half,
                pz + axisZ * half + axis2Z * half, r, g, b, a, 1f, 0f);
        putTex(out, matrix, px - axisX * half + axis2X * half, py - axisY * half + axis2Y * half,
                pz - axisZ * half + axis2Z * half, r, g, b, a, 0f, 0f);
    }

    private static void putColor(VertexConsumer out, Matrix4f matrix, double x, double y, double z,
                                 float r, float g, float b, float a) {
        // Scales the unit-sphere point by RADIUS before transforming; putTex instead expects
        // coordinates already in world units.
        out.m_252986_(matrix, (float) (x * RADIUS), (float) (y * RADIUS), (float) (z * RADIUS))
                .m_85950_(r, g, b, a)
                .m_5752_();
    }

    private static void putTex(VertexConsumer out, Matrix4f matrix, double x, double y, double z,
                               float r, float g, float b, float a, float u, float v) {
        // Writes position, colour and UV in that order, which must match the vertex format of the
        // textured layers.
        out.m_252986_(matrix, (float) x, (float) y, (float) z).m_85950_(r, g, b, a).m_7421_(u, v).m_5752_();
    }

    /**
     * Extending RenderStateShard gives this nested class access to the shard constants it passes
     * to the render-type builders.
     */
    private static final class Layer extends RenderStateShard {
        /**
         * Shared state for the untextured dome; its last argument, false, means no outline pass.
         */
        private static final RenderType.CompositeState NIGHT = RenderType.CompositeState.m_110628_()
                .m_173292_(f_173104_)
                .m_110685_(f_110134_)
                .m_110663_(f_110111_)
                .m_110661_(f_110110_)
                .m_110687_(f_110115_)
                .m_110675_(f_110123_)
                .m_110691_(false);

        /**
         * Position-colour vertices in quads; the 131072 is the buffer size hint, and the two false
         * flags turn off crumbling and sorting.
         */
        private static final RenderType DOME = RenderType.m_173215_(
                "eternity_lost_sea_dome", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
                131072, false, false, NIGHT);

        /**
         * The veil and stars differ only in texture, transparency shard and buffer size.
         */
        private static final RenderType VEIL = textured("eternity_lost_sea_veil", VEIL_TEXTURE, f_110139_, 65536, true);
        private static final RenderType STARS = textured("eternity_lost_sea_stars", STAR_TEXTURE, f_110135_, 262144, true);

        private static RenderType textured(String name, ResourceLocation texture,
                                           RenderStateShard.TransparencyStateShard transparency,
                                           int buffer, boolean blur) {
            // The true argument turns on sorting, so translucent quads in these layers are ordered
            // before drawing.
            return RenderType.m_173215_(name, DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS,
                    buffer, false, true,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(f_173101_)
                            .m_173290_(new RenderStateShard.TextureStateShard(texture, blur, false))
                            .m_110685_(transparency)
                            .m_110663_(f_110111_)
                            .m_110661_(f_110110_)
                            .m_110687_(f_110115_)
                            .m_110675_(f_110123_)
                            .m_110691_(false));
        }

        private Layer() {
            // The setup and clear actions are empty, since this class exists only to reach the
            // protected shards.
            super("eternity_lost_sea_sky", () -> { }, () -> { });
        }
    }
}
