/*
 * Draws the Nebula boss at twice normal size with a skeleton texture that can switch to a blinking
 * charged variant, plus a render layer that adds ribs, pulsing glow passes, a black-hole sphere
 * with a tilted disk in the chest, and animated cloud shells around each of three heads. The layer
 * walks down the model's part transforms before drawing each procedural mesh, so every sphere and
 * disk follows the animated bones. All procedural geometry is emitted as quads of four vertices.
 * The cloud shells sample frames from a 16 by 18 texture atlas chosen from the age in ticks.
 */
package cn.ixvemex.generated.bossawakeningbd19.client;

import cn.ixvemex.generated.bossawakeningbd19.NebulaBoss;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class NebulaRenderer extends MobRenderer<NebulaBoss, NebulaModel> {
    private static final ResourceLocation CLOUD = new ResourceLocation("eternity", "textures/entity/nebula_runtime.png");
    private static final ResourceLocation WITHER = new ResourceLocation("eternity", "textures/entity/nebula_bone.png");
    private static final ResourceLocation INVULNERABLE = new ResourceLocation("eternity", "textures/entity/nebula_bone_charged.png");
    private static final ResourceLocation RIBS = new ResourceLocation("eternity", "textures/entity/nebula_ribs.png");
    private static final ResourceLocation BONE_GLOW = new ResourceLocation("eternity", "textures/entity/nebula_bone_glow.png");
    private static final ResourceLocation RIBS_GLOW = new ResourceLocation("eternity", "textures/entity/nebula_ribs_glow.png");
    private static final float SCALE = 2.0F;

    public NebulaRenderer(EntityRendererProvider.Context context) {
        // The model is built from two baked layers, and 1.2 is the shadow radius; the cloud and
        // glow layer is registered right after construction so it draws on top of the base model.
        super(context, new NebulaModel(context.m_174023_(NebulaModel.SKELETON), context.m_174023_(NebulaModel.ARMOR)), 1.2f);
        m_115326_(new NebulaLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(NebulaBoss entity) {
        // With invulnerable at 100 the charged texture always shows; at 60, 60 / 5 % 2 is 0 so it
        // still shows; at 55 it is 1, so the plain texture shows, giving a five-tick blink; zero
        // or less always gives the plain texture.
        int invulnerable = entity.m_31502_();
        // Charged texture blinks during the last 80 invulnerable ticks
        return invulnerable > 0 && (invulnerable > 80 || invulnerable / 5 % 2 != 1)
                ? INVULNERABLE : WITHER;
    }

    @Override
    protected void m_7546_(NebulaBoss entity, PoseStack pose, float partialTick) {
        // Uniform scale applied before the model is drawn, so the layer's meshes are doubled along
        // with it.
        pose.m_85841_(SCALE, SCALE, SCALE);
    }

    private static final class NebulaLayer extends RenderLayer<NebulaBoss, NebulaModel> {
        NebulaLayer(NebulaRenderer parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int packedLight,
                           NebulaBoss entity, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            if (entity.m_20145_()) return;
            // Reuses the body's overlay coordinates so the ribs share its hurt tint, with no white
            // flash (0.0F).
            int hurtOverlay = LivingEntityRenderer.m_115338_(entity, 0.0F);
            m_117386_().armor.m_104301_(pose, buffer.m_6299_(RenderType.m_110458_(RIBS)), packedLight, hurtOverlay);
            // Cosine wave with an 80-tick period running from 0 to 1, e.g. 0 at age 0 and 1 at age
            // 40, so glowAlpha moves between 0.18 and 0.85.
            float energy = 0.5F - 0.5F * Mth.m_14089_(ageInTicks * (float) Math.PI * 2.0F / 80.0F);
            float glowAlpha = 0.18F + energy * 0.67F;
            m_117386_().m_142109_().m_104306_(pose, buffer.m_6299_(RenderType.m_234338_(BONE_GLOW)), 15728880, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, glowAlpha);
            m_117386_().armor.m_104306_(pose, buffer.m_6299_(RenderType.m_234338_(RIBS_GLOW)), 15728880, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, glowAlpha);
            // Drawn before the head loop, inside its own push and pop, so its transforms leave the
            // pose untouched for the heads.
            renderBlackHole(pose, buffer, m_117386_(), ageInTicks, entity.castPulse(partialTick));

            pose.m_85836_();
            // Heads are positioned relative to the root part, so its transform must be on the
            // stack before any head transform.
            m_117386_().m_142109_().m_104299_(pose);
            // Health ratio clamped to 0..1; for example half health with no cast pulse gives
            // clouds = 0.875, so the main head's radius becomes 0.32 * 0.875 = 0.28.
            float health = Mth.m_14036_(entity.m_21223_() / entity.m_21233_(), 0.0F, 1.0F);
            float clouds = (0.75F + health * 0.25F) * (1.0F + entity.castPulse(partialTick) * 0.08F);
            for (int i = 0; i < 3; i++) {
                pose.m_85836_();
                m_117386_().head(i).m_104299_(pose);
                if (i != 0) {
                    // Side heads are offset by one model pixel on each axis relative to their
                    // bone.
                    pose.m_252880_(-0.0625F, -0.0625F, -0.0625F);
                }
                float radius = i == 0 ? 0.32F : 0.24F;
                radius *= clouds;
                // Heads recoil one after another while the hurt animation plays
                float hurtProgress = 10 - entity.f_20916_ + partialTick - i * 3;
                if (entity.f_20916_ > 0 && hurtProgress >= 0.0F && hurtProgress < 4.0F) {
                    pose.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14031_(hurtProgress * (float) Math.PI / 2.0F) * 4.0F));
                }
                // Head 1 tilts 15 degrees one way and head 2 15 degrees the other; the main head
                // stays upright.
                pose.m_252781_(Axis.f_252403_.m_252977_(i == 1 ? 15.0F : i == 2 ? -15.0F : 0.0F));
                VertexConsumer sheet = buffer.m_6299_(RenderType.m_110470_(CLOUD));
                float brightness = (0.5F + health * 0.5F) * (i == 0 ? 1.0F : 0.7F);
                int passes = 1;
                // With passes fixed at 1 the loop runs once with pass 0, so spin uses -0.9 degrees
                // per tick, passRadius equals radius, and weight resolves to 0.7 because the pass
                // == 0 test comes first.
                for (int pass = passes - 1; pass >= 0; pass--) {
                    pose.m_85836_();
                    float spin = ageInTicks * (pass == passes - 1 ? -0.9F : 0.6F);
                    pose.m_252781_(Axis.f_252436_.m_252977_(spin));
                    float passRadius = radius - pass * 0.075F * clouds;
                    float alpha = entity.m_7090_() ? 0.12F : 0.08F;
                    float weight = pass == 0 ? 0.7F : pass == passes - 1 ? 1.2F : 1.0F;
                    shell(pose, sheet, passRadius, ageInTicks, true,
                            brightness * weight, brightness * weight, brightness * weight, alpha, 15728880, OverlayTexture.f_118083_);
                    pose.m_85849_();
                }
                pose.m_85836_();
                pose.m_252781_(Axis.f_252436_.m_252977_(ageInTicks * 0.6F));
                // Outer haze is 6% larger and spins the other way; shifting the age by 12 ticks
                // moves its atlas frame 48 frames behind the inner shell's.
                shell(pose, sheet, radius * 1.06F, ageInTicks - 12.0F, true,
                        brightness * 0.7F, brightness * 0.7F, brightness * 0.7F, 0.04F, 15728880, OverlayTexture.f_118083_);
                pose.m_85849_();
                // Two pops: one for the outer-haze push and one for the per-head push, leaving the
                // root transform for the next head.
                pose.m_85849_();
            }
            pose.m_85849_();
        }
    }

    private static final ResourceLocation BLACK_HOLE =
            new ResourceLocation("eternity", "textures/entity/nebula_hole.png");

    private static void renderBlackHole(
            PoseStack pose, MultiBufferSource buffer, NebulaModel model, float ageInTicks, float castPulse) {
        pose.m_85836_();
        // Descends armor, ribcage and chest in order so the hole sits at the chest bone as
        // currently animated.
        model.armor.m_104299_(pose);
        model.armor.m_171324_("ribcage").m_104299_(pose);
        model.armor.m_171324_("ribcage").m_171324_("chest").m_104299_(pose);
        // Hole offsets are in model pixels and are divided by 16 to convert to block units.
        pose.m_252880_(model.holeX / 16.0F, model.holeY / 16.0F, model.holeZ / 16.0F);
        // corevertex bakes in a radius of 2.15 pixels, so dividing holeRadius by 2.15 makes the
        // core match it; e.g. holeRadius 2.15 at age 0 with no pulse gives scale 1. The sine adds
        // a 2.5% breathing and the cast pulse up to 4.5%.
        float scale = (1.0F + 0.025F * Mth.m_14031_(ageInTicks * 0.09F) + castPulse * 0.045F) * model.holeRadius / 2.15F;
        pose.m_85841_(scale, scale, scale);
        VertexConsumer sheet = buffer.m_6299_(RenderType.m_110458_(BLACK_HOLE));
        // Core sphere
        int stacks = 24, slices = 48;
        for (int i = 0; i < stacks; i++) {
            float lat0 = -1.5707964F + 3.1415927F * i / stacks;
            float lat1 = -1.5707964F + 3.1415927F * (i + 1) / stacks;
            for (int j = 0; j < slices; j++) {
                float lng0 = 6.2831855F * j / slices;
                float lng1 = 6.2831855F * (j + 1) / slices;
                corevertex(pose, sheet, lat0, lng0, ageInTicks);
                corevertex(pose, sheet, lat0, lng1, ageInTicks);
                corevertex(pose, sheet, lat1, lng1, ageInTicks);
                corevertex(pose, sheet, lat1, lng0, ageInTicks);
            }
        }
        // Tilted accretion disk around the core
        pose.m_252781_(Axis.f_252403_.m_252977_(-18.0F + 5.0F * Mth.m_14031_(ageInTicks * 0.025F)));
        pose.m_252781_(Axis.f_252529_.m_252977_(57.0F + 4.0F * Mth.m_14031_(ageInTicks * 0.018F)));
        // 8 rings by 64 segments give 512 quads; ring fractions run from 0 at the inner edge to 1
        // at the outer edge.
        int diskRings = 8, segments = 64;
        for (int ring = 0; ring < diskRings; ring++) {
            float inner = ring / (float) diskRings, outer = (ring + 1) / (float) diskRings;
            for (int seg = 0; seg < segments; seg++) {
                float angle0 = 6.2831855F * seg / segments;
                float angle1 = 6.2831855F * (seg + 1) / segments;
                holevertex(pose, sheet, inner, angle0, ageInTicks);
                holevertex(pose, sheet, outer, angle0, ageInTicks);
                holevertex(pose, sheet, outer, angle1, ageInTicks);
                holevertex(pose, sheet, inner, angle1, ageInTicks);
            }
        }
        pose.m_85849_();
    }

    private static void corevertex(PoseStack pose, VertexConsumer sheet, float lat, float lng, float ageInTicks) {
        // Unit-sphere point; radial is its distance from the view axis, 0 at the centre of the
        // disc and 1 at the rim.
        float x = Mth.m_14089_(lat) * Mth.m_14031_(lng), y = Mth.m_14031_(lat), z = Mth.m_14089_(lat) * Mth.m_14089_(lng);
        float radial = Mth.m_14116_(x * x + y * y);
        // The tenth power keeps u near 0.2 over most of the face and lifts it to 0.6 only close to
        // the rim, so the texture is sampled on a small circle around its centre except at the
        // edge.
        float u = 0.2F + 0.4F * (float) Math.pow(radial, 10.0);
        float angle = (float) Math.atan2(y, x) - ageInTicks * 0.018F;
        // The sample point circles the texture centre at 0.018 radians per tick and stays within
        // 0.5 ± 0.495 * u, so it never leaves the texture.
        float s = 0.5F + 0.495F * u * Mth.m_14089_(angle), t = 0.5F + 0.495F * u * Mth.m_14031_(angle);
        sheet.m_252986_(pose.m_85850_().m_252922_(), x * 2.15F / 16.0F, y * 2.15F / 16.0F, z * 2.15F / 16.0F)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(s, t).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_252939_(pose.m_85850_().m_252943_(), x, y, z).m_5752_();
    }

    private static void holevertex(PoseStack pose, VertexConsumer sheet, float u, float angle, float ageInTicks) {
        float wave = 1.0F + 0.045F * u * Mth.m_14031_(3.0F * angle - ageInTicks * 0.065F);
        // Radius runs from 2.22 pixels at the inner edge to 3.27 at the outer edge; the
        // three-lobed wave scales it by up to 4.5%, and only at the outer edge.
        float radius = (2.22F + 1.05F * u) * wave;
        float x = radius * Mth.m_14089_(angle) / 16.0F, y = radius * Mth.m_14031_(angle) / 16.0F;
        float face = 0.16F * u * Mth.m_14031_(angle * 2.0F + ageInTicks * 0.04F);
        float z = face / 16.0F;
        // Inner rings swirl faster: 0.05 radians per tick at u = 0 against 0.025 at u = 1, plus a
        // sway that fades to zero at the outer edge.
        float spin = angle - ageInTicks * (0.025F + 0.025F * (1.0F - u)) - (1.0F - u) * 0.45F * Mth.m_14031_(ageInTicks * 0.035F);
        float a = 0.48F + 0.51F * u;
        float s = 0.5F + 0.495F * a * Mth.m_14089_(spin), t = 0.5F + 0.495F * a * Mth.m_14031_(spin);
        sheet.m_252986_(pose.m_85850_().m_252922_(), x, y, z).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(s, t)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_252939_(pose.m_85850_().m_252943_(), 0.0F, 0.0F, -1.0F).m_5752_();
    }

    private static void shell(PoseStack pose, VertexConsumer sheet, float radius, float ageInTicks,
                              boolean animated, float red, float green, float blue, float alpha, int light, int overlay) {
        // Animation frame in a 16 x 18 texture atlas
        int frame = Math.floorMod((int) Math.floor(ageInTicks * 4.0F), 288);
        float baseU = frame % 16 / 16.0F, baseV = frame / 16 / 18.0F;
        int stacks = 8, slices = 16;
        for (int i = 0; i < stacks; i++) {
            float lat0 = -1.5707964F + 3.1415927F * i / stacks, lat1 = -1.5707964F + 3.1415927F * (i + 1) / stacks;
            for (int j = 0; j < slices; j++) {
                float lng0 = 6.2831855F * j / slices, lng1 = 6.2831855F * (j + 1) / slices;
                vertex(pose, sheet, lat0, lng0, radius, baseU, baseV, animated, red, green, blue, alpha, light, overlay);
                vertex(pose, sheet, lat0, lng1, radius, baseU, baseV, animated, red, green, blue, alpha, light, overlay);
                vertex(pose, sheet, lat1, lng1, radius, baseU, baseV, animated, red, green, blue, alpha, light, overlay);
                vertex(pose, sheet, lat1, lng0, radius, baseU, baseV, animated, red, green, blue, alpha, light, overlay);
            }
        }
    }

    private static void vertex(PoseStack pose, VertexConsumer sheet, float lat, float lng, float radius,
                               float baseU, float baseV, boolean animated, float red, float green, float blue,
                               float alpha, int light, int overlay) {
        float x = Mth.m_14089_(lat) * Mth.m_14031_(lng), y = Mth.m_14031_(lat), z = Mth.m_14089_(lat) * Mth.m_14089_(lng);
        // Uses whichever horizontal coordinate has the smaller magnitude, mapped from -1..1 to
        // 0..1.
        float sourceU = Math.abs(z) >= Math.abs(x) ? x : z;
        float s = (sourceU + 1.0F) * 0.5F, t = (y + 1.0F) * 0.5F;
        if (animated) {
            // One atlas cell is 1/16 by 1/18 of the texture, which is 128 texels in a 2048 by 2304
            // atlas; mapping into 0.5..127.5 keeps samples half a texel inside the cell so
            // neighbouring frames do not bleed in.
            s = baseU + (0.5F + s * 127.0F) / 2048.0F;
            t = baseV + (0.5F + t * 127.0F) / 2304.0F;
        }
        sheet.m_252986_(pose.m_85850_().m_252922_(), x * radius, y * radius, z * radius)
                .m_85950_(Mth.m_14036_(red, 0.0F, 1.0F), Mth.m_14036_(green, 0.0F, 1.0F), Mth.m_14036_(blue, 0.0F, 1.0F), alpha)
                .m_7421_(s, t).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_85850_().m_252943_(), x, y, z).m_5752_();
    }
}
