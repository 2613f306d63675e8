package cn.ixvemex.generated.mod4a201094;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Client-side look of the Law Eater that the model alone does not give: the size over the spawn
 * and death cinematics, the glow layer's brightness, world effects drawn around the boss (shield
 * ring, aim sigils, the siphon tether, the spawn rift) and bone-attached effects (open eyes,
 * charged wing edges). Everything is drawn as ASTRAL quads.
 */
public final class LawEaterEffects {
    private static final int SHIELD_BLUE = 0x59C8FF;
    private static final int ASTRAL_VIOLET = 0xB38CFF;
    private static final int ULTIMATE_RED = 0xFF3B6B;
    private static final int BLOOD = 0xFF1F52;
    private static final int TRUE_MAGENTA = 0xFFA6FF;
    private static final int REMNANT_CYAN = 0xD1E6FF;
    private static final float TWO_PI = (float) (Math.PI * 2.0);

    /**
     * Factor on the renderer's base scale: the body grows from 30% to full size by tick 70 of the
     * spawn, swells a little through the ultimate, and sinks to 65% over the death's last 14 ticks.
     */
    public static float modelScale(QuetzalEntity entity, float partial) {
        float age = entity.getActionTicks(partial);
        return switch (entity.getAction()) {
            case QuetzalEntity.SPAWN -> 0.3F + 0.7F * QuetzalMotion.smooth(age / 70.0F);
            case QuetzalEntity.DEATH -> 1.0F - 0.35F * QuetzalMotion.smooth((age - 106.0F) / 14.0F);
            case QuetzalEntity.ULTIMATE -> 1.0F + 0.06F * QuetzalMotion.envelope(age, QuetzalEntity.releaseDuration(QuetzalEntity.ULTIMATE));
            default -> 1.0F;
        };
    }

    /**
     * Brightness 0..1 of the full-bright glow layer: a slow breath, brighter for the true form and
     * at lower health tiers, a flash when the shield absorbs a hit, a surge through the ultimate;
     * it fades in over the spawn and out over the death.
     */
    public static float glow(QuetzalEntity entity, float partial) {
        float time = entity.f_19797_ + partial;
        float age = entity.getActionTicks(partial);
        float glow = (entity.isTrueForm() ? 0.78F : 0.62F) + 0.08F * Mth.m_14031_(time * 0.10471976F)
                + entity.healthTier() * 0.05F + 0.35F * entity.getShieldFlash(partial);
        int action = entity.getAction();
        if (action == QuetzalEntity.ULTIMATE) glow += 0.3F * QuetzalMotion.envelope(age, QuetzalEntity.releaseDuration(action));
        if (action == QuetzalEntity.SPAWN) glow *= QuetzalMotion.smooth((age - 20.0F) / 60.0F);
        if (action == QuetzalEntity.DEATH) glow *= 1.0F - QuetzalMotion.smooth(age / QuetzalEntity.DEATH_TICKS);
        return Mth.m_14036_(glow, 0.0F, 1.0F);
    }

    /**
     * Detail tier 0..2 for particles: the client setting, one lower when the boss is more than 40
     * blocks from the local player.
     */
    public static int detail(QuetzalEntity entity) {
        int tier = Mth.m_14045_(LawEaterClientConfig.EFFECT_DETAIL.get(), 0, 2);
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_20280_(entity) > 40.0 * 40.0) tier--;
        return Math.max(0, tier);
    }

    /**
     * World effects around the boss. The pose is at the boss's feet, unrotated, in blocks.
     */
    public static void renderWorld(QuetzalEntity entity, float partial, PoseStack pose, MultiBufferSource buffers) {
        VertexConsumer vc = buffers.m_6299_(LawEaterRenderTypes.ASTRAL);
        Vec3 origin = entity.m_20318_(partial);
        float time = entity.f_19797_ + partial;
        int action = entity.getAction();
        float age = entity.getActionTicks(partial);

        if (action == QuetzalEntity.SPAWN) {
            // A rift opens under the boss, widest at tick 60, and closes by the end.
            float open = QuetzalMotion.smooth(age / 60.0F) * (1.0F - QuetzalMotion.smooth((age - 80.0F) / 20.0F));
            if (open > 0.0F) {
                int color = entity.isTrueForm() ? ULTIMATE_RED : ASTRAL_VIOLET;
                ring(pose, vc, 0.0F, 0.05F, 0.0F, 4.5F * open, 0.35F, color, 0.7F * open, 40, time * 0.02F);
                ring(pose, vc, 0.0F, 0.05F, 0.0F, 2.6F * open, 0.2F, color, 0.5F * open, 32, -time * 0.03F);
            }
            return;
        }
        if (action == QuetzalEntity.DEATH) return;

        float shield = entity.getShieldFraction();
        float flash = entity.getShieldFlash(partial);
        if (shield > 0.0F || flash > 0.0F) {
            ring(pose, vc, 0.0F, 1.6F, 0.0F, 3.4F, 0.12F + 0.2F * flash, SHIELD_BLUE, 0.12F + 0.25F * shield + 0.5F * flash, 48, time * 0.01F);
        }

        // Aim sigils for the area skills, sized to their hit radius, growing in as the action starts.
        float radius = switch (action) {
            case QuetzalEntity.STAR_RAIN -> 4.0F;
            case QuetzalEntity.VORTEX -> 5.0F;
            case QuetzalEntity.ULTIMATE -> 12.0F;
            default -> 0.0F;
        };
        if (radius > 0.0F) {
            Vec3 aim = entity.getAimPosition().m_82546_(origin);
            float in = QuetzalMotion.envelope(age, QuetzalEntity.releaseDuration(action));
            int color = action == QuetzalEntity.ULTIMATE ? ULTIMATE_RED : ASTRAL_VIOLET;
            float spin = action == QuetzalEntity.VORTEX ? -time * 0.08F : time * 0.02F;
            ring(pose, vc, (float) aim.f_82479_, (float) aim.f_82480_ - 0.7F, (float) aim.f_82481_, radius, 0.25F, color, 0.6F * in, 48, spin);
            ring(pose, vc, (float) aim.f_82479_, (float) aim.f_82480_ - 0.7F, (float) aim.f_82481_, radius * 0.6F, 0.15F, color, 0.4F * in, 36, -spin);
        }

        if (action == QuetzalEntity.SIPHON && entity.m_9236_().m_6815_(entity.getSiphonTargetId()) instanceof LivingEntity victim) {
            Vec3 mouth = new Vec3(0.0, 3.4, 0.0);
            Vec3 eyes = victim.m_146892_().m_82546_(origin);
            float in = QuetzalMotion.envelope(age, QuetzalEntity.releaseDuration(action));
            beam(pose, vc, mouth, eyes, 0.12F + 0.04F * Mth.m_14031_(time * 0.7F), BLOOD, 0.7F * in);
        }
    }

    /**
     * Effects riding on the bones. The pose is the model's space as the glow layer gets it.
     */
    public static void renderAttached(QuetzalEntity entity, QuetzalModel model, float partial, PoseStack pose, MultiBufferSource buffers) {
        VertexConsumer vc = buffers.m_6299_(LawEaterRenderTypes.ASTRAL);
        float glow = glow(entity, partial);
        if (glow <= 0.0F) return;
        int color = entity.isTrueForm() ? TRUE_MAGENTA : REMNANT_CYAN;
        // Eye pair t shows once the health tier reaches t + 1, as the eyelids open.
        int tier = entity.healthTier();
        for (int side = 0; side < 2; side++) {
            float dir = side == 0 ? -1.0F : 1.0F;
            for (int t = 0; t < Math.min(3, tier); t++) {
                pose.m_85836_();
                model.moveToHead(pose);
                pose.m_252880_(dir * 3.75F / 16.0F, -1.0F / 16.0F, (-5.5F + t * 1.6F) / 16.0F);
                square(pose, vc, 0.05F, color, 0.8F * glow);
                pose.m_85849_();
            }
        }
        // During any skill the leading edge of each wing glows with the action's envelope.
        int action = entity.getAction();
        if (action == QuetzalEntity.IDLE || action == QuetzalEntity.SPAWN || action == QuetzalEntity.DEATH) return;
        float in = QuetzalMotion.envelope(entity.getActionTicks(partial), QuetzalEntity.releaseDuration(action));
        if (in <= 0.0F) return;
        for (int side = 0; side < 2; side++) {
            float dir = side == 0 ? -1.0F : 1.0F;
            for (int t = 0; t < 3; t++) {
                float span = (18.0F - t * 4.0F) / 16.0F;
                pose.m_85836_();
                model.moveToWing(pose, side, t);
                Matrix4f m = pose.m_85850_().m_252922_();
                quad(vc, m, 0.0F, -0.04F, -0.19F, dir * span, -0.04F, -0.19F, dir * span, -0.04F, -0.12F, 0.0F, -0.04F, -0.12F,
                        action == QuetzalEntity.ULTIMATE ? ULTIMATE_RED : color, 0.6F * in * glow);
                pose.m_85849_();
            }
        }
    }

    /** Horizontal band between radius - width and radius, in segments, turned by spin radians. */
    private static void ring(PoseStack pose, VertexConsumer vc, float x, float y, float z, float radius, float width,
                             int color, float alpha, int segments, float spin) {
        if (alpha <= 0.0F || radius <= 0.0F) return;
        Matrix4f m = pose.m_85850_().m_252922_();
        float inner = Math.max(0.0F, radius - width);
        for (int i = 0; i < segments; i++) {
            float a0 = spin + i * TWO_PI / segments;
            float a1 = spin + (i + 1) * TWO_PI / segments;
            float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0), c1 = Mth.m_14089_(a1), s1 = Mth.m_14031_(a1);
            quad(vc, m, x + c0 * inner, y, z + s0 * inner, x + c0 * radius, y, z + s0 * radius,
                    x + c1 * radius, y, z + s1 * radius, x + c1 * inner, y, z + s1 * inner, color, alpha);
        }
    }

    /** Two crossed ribbons from a to b, so the beam reads from any side. */
    private static void beam(PoseStack pose, VertexConsumer vc, Vec3 a, Vec3 b, float width, int color, float alpha) {
        if (alpha <= 0.0F) return;
        Matrix4f m = pose.m_85850_().m_252922_();
        Vec3 along = b.m_82546_(a);
        if (along.m_82556_() < 1.0E-6) return;
        Vec3 side = along.m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (side.m_82556_() < 1.0E-6) side = new Vec3(1.0, 0.0, 0.0);
        Vec3 up = side.m_82537_(along).m_82541_().m_82490_(width);
        side = side.m_82541_().m_82490_(width);
        for (Vec3 offset : new Vec3[]{side, up}) {
            quad(vc, m, (float) (a.f_82479_ - offset.f_82479_), (float) (a.f_82480_ - offset.f_82480_), (float) (a.f_82481_ - offset.f_82481_),
                    (float) (a.f_82479_ + offset.f_82479_), (float) (a.f_82480_ + offset.f_82480_), (float) (a.f_82481_ + offset.f_82481_),
                    (float) (b.f_82479_ + offset.f_82479_), (float) (b.f_82480_ + offset.f_82480_), (float) (b.f_82481_ + offset.f_82481_),
                    (float) (b.f_82479_ - offset.f_82479_), (float) (b.f_82480_ - offset.f_82480_), (float) (b.f_82481_ - offset.f_82481_),
                    color, alpha);
        }
    }

    /** A small square facing ±x at the pose origin. */
    private static void square(PoseStack pose, VertexConsumer vc, float half, int color, float alpha) {
        Matrix4f m = pose.m_85850_().m_252922_();
        quad(vc, m, 0.0F, -half, -half, 0.0F, half, -half, 0.0F, half, half, 0.0F, -half, half, color, alpha);
    }

    private static void quad(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3, int color, float alpha) {
        int r = color >> 16 & 0xFF, g = color >> 8 & 0xFF, b = color & 0xFF;
        int a = (int) (255.0F * Mth.m_14036_(alpha, 0.0F, 1.0F));
        vc.m_252986_(m, x0, y0, z0).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
        vc.m_252986_(m, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
    }

    private LawEaterEffects() {
    }
}
