/*
 * Draws a short-lived glowing tear in front of any nearby player who starts a main-hand swing with
 * the Teripoka item, on the client only. The tick handler watches each player's swing counter in
 * SWINGS to detect swing starts. For each start it creates a Rift, plays a tear sound, emits
 * sparks, and ages rifts out after LIFETIME ticks. The render handler turns every live Rift into
 * camera-relative quads through strip and vertex, using Rift.point to trace a bowed, rippling
 * seam. Both collections are cleared whenever the client level changes, so nothing carries across
 * worlds.
 */
package cn.ixvemex.generated.forge1201forge10341;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side space rift drawn in front of players who start a main-hand
 * swing with the sword.
 */
@Mod.EventBusSubscriber(modid = "eternity", value = Dist.CLIENT)
public final class TeripokaRift {
    /**
     * Ticks a rift survives; render also uses it for the closing and fading ramps.
     */
    private static final int LIFETIME = 11;
    /**
     * Quads per layer along the seam; the reveal advances in steps of 1/36.
     */
    private static final int SEGMENTS = 36;
    private static final List<Rift> RIFTS = new ArrayList<>();
    /**
     * Last swing tick seen per player UUID, or Integer.MIN_VALUE when that player was not
     * swinging.
     */
    private static final Map<UUID, Integer> SWINGS = new HashMap<>();
    private static final DustParticleOptions EMBER = new DustParticleOptions(
            new Vector3f(0.85F, 0.08F, 0.3F), 0.75F);
    /**
     * Level that both collections belong to, compared by identity each tick.
     */
    private static ClientLevel activeLevel;

    private TeripokaRift() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != activeLevel) {
            activeLevel = minecraft.f_91073_;
            RIFTS.clear();
            SWINGS.clear();
        }
        // With no level, or while m_91104_ is true, rifts neither age nor spawn.
        if (activeLevel == null || minecraft.m_91104_()) return;
        // The pre-increment ages each rift before the check. A rift added this tick therefore
        // reaches age 11 and is removed eleven ticks later.
        RIFTS.removeIf($ -> ++$.age >= LIFETIME);
        // Players that m_46003_ no longer finds are forgotten, so the map does not keep departed
        // players.
        SWINGS.keySet().removeIf($ -> activeLevel.m_46003_($) == null);

        for (Player player : activeLevel.m_6907_()) {
            boolean swinging = player.f_20911_
                    && player.f_20912_ == InteractionHand.MAIN_HAND
                    && player.m_21205_().m_150930_(GeneratedMod.TERIPOKA.get());
            // MIN_VALUE marks "not swinging", so the next real tick counts as a fresh start.
            int currentTick = swinging ? player.f_20913_ : Integer.MIN_VALUE;
            Integer previousTick = SWINGS.put(player.m_20148_(), currentTick);
            // A swing starts when the player is swinging now and was not before, or when the
            // counter went backwards (for example 5 then 0 on a quick re-swing). Players for whom
            // m_5833_ is true are skipped.
            boolean started = swinging
                    && !player.m_5833_()
                    && (previousTick == null
                    || previousTick == Integer.MIN_VALUE
                    || currentTick < previousTick);
            // Rifts are made only within 48 blocks of the local player; comparing squared
            // distances avoids a square root.
            if (!started || minecraft.f_91074_ == null
                    || player.m_20280_(minecraft.f_91074_) > 48.0 * 48.0) continue;
            // At most 48 rifts live at once; the oldest is dropped first.
            if (RIFTS.size() >= 48) RIFTS.remove(0);
            Rift rift = new Rift(player);
            RIFTS.add(rift);

            // One swing gives one tear sound and a line of sparks along the arc.
            activeLevel.m_7785_(rift.center.f_82479_, rift.center.f_82480_, rift.center.f_82481_,
                    GeneratedMod.SPACE_TEAR.get(), SoundSource.PLAYERS, 0.75F,
                    0.94F + activeLevel.f_46441_.m_188501_() * 0.12F, false);
            // t runs 0, 1/13 … 1, so the 14 sparks span the whole seam. They are lifted along the
            // normal by up to 0.12 in the middle and not at all at the ends.
            for (int sparkIndex = 0; sparkIndex < 14; sparkIndex++) {
                double t = sparkIndex / 13.0;
                Vec3 arc = rift.point(t).m_82549_(rift.normal.m_82490_(Math.sin(t * Math.PI) * 0.12));
                activeLevel.m_7106_(EMBER, arc.f_82479_, arc.f_82480_, arc.f_82481_,
                        rift.normal.f_82479_ * 0.015, 0.01, rift.normal.f_82481_ * 0.015);
            }
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Drawing happens once per frame after particles, and only while a rift exists.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || RIFTS.isEmpty()) return;
        Minecraft minecraft = Minecraft.m_91087_();
        PoseStack stack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        // The pushed pose is popped in finally, so the shared stack stays balanced even if drawing
        // throws.
        stack.m_85836_();
        try {
            // Shifting by minus the camera position lets every vertex below be given in world
            // coordinates.
            stack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
            Matrix4f matrix = stack.m_85850_().m_252922_();
            MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
            VertexConsumer consumer = buffers.m_6299_(RiftRenderType.RIFT);

            for (Rift rift : RIFTS) {
                // The partial tick smooths motion between ticks. It is left out while m_91104_ is
                // true, so a frozen rift does not creep.
                float age = rift.age + (minecraft.m_91104_() ? 0.0F : event.getPartialTick());
                // Width grows over the first 2 ticks and shrinks over the last 5: open is 0.5 at
                // age 1, 1 from age 2 through 6, 0.6 at age 8, and 0 at 11.
                float open = Math.min(1.0F, age / 2.0F) * Math.min(1.0F, (LIFETIME - age) / 5.0F);
                // Alpha fades only over the last 4 ticks, for example 0.75 at age 8.
                float fade = Math.min(1.0F, (LIFETIME - age) / 4.0F);
                if (open <= 0.0F || fade <= 0.0F) continue;
                // Fraction of the seam drawn so far: a third at age 0, two thirds at age 1, and
                // all of it from age 2.
                double reveal = Math.min(1.0, (age + 1.0F) / 3.0);

                for (int index = 0; index < SEGMENTS; index++) {
                    double start = index / (double) SEGMENTS;
                    double end = (index + 1) / (double) SEGMENTS;
                    // Segments go in order, so the first one past the reveal ends the loop.
                    if (end > reveal) break;
                    Vec3 startPoint = rift.point(start);
                    Vec3 endPoint = rift.point(end);
                    // The sine profile makes the tear widest, 0.115 times open, at its middle and
                    // zero at both tips.
                    double startWidth = Math.sin(start * Math.PI) * 0.115 * open;
                    double endWidth = Math.sin(end * Math.PI) * 0.115 * open;

                    // Three stacked layers are drawn in order: widest and faintest first, then a
                    // narrower bright band, then a near-black core. Each layer covers the one
                    // before it.
                    strip(consumer, matrix, startPoint, endPoint, rift.normal,
                            startWidth * 2.7, endWidth * 2.7, 106, 24, 170, 0.24F * fade);
                    strip(consumer, matrix, startPoint, endPoint, rift.normal,
                            startWidth * 1.65, endWidth * 1.65, 232, 22, 80, 0.65F * fade);
                    strip(consumer, matrix, startPoint, endPoint, rift.normal,
                            startWidth, endWidth, 7, 2, 16, 0.97F * fade);

                    // Thin bright lines run along both outer edges of the core, at plus and minus
                    // its width.
                    for (int side = -1; side <= 1; side += 2) {
                        Vec3 startEdge = startPoint.m_82549_(rift.normal.m_82490_(side * startWidth));
                        Vec3 endEdge = endPoint.m_82549_(rift.normal.m_82490_(side * endWidth));
                        strip(consumer, matrix, startEdge, endEdge, rift.normal,
                                0.009 * open, 0.009 * open, 255, 153, 202, fade);
                    }

                    // Indices 3, 10, 17, 24 and 31 get a two-part crack. The even indices, 10 and
                    // 24, branch to the positive side and the others to the negative side.
                    if (index % 7 == 3) {
                        int side = (index % 2 == 0) ? 1 : -1;
                        Vec3 root = startPoint.m_82549_(rift.normal.m_82490_(side * startWidth));
                        Vec3 middle = root
                                .m_82549_(rift.normal.m_82490_(side * 0.19 * open))
                                .m_82549_(rift.axis.m_82490_(0.09));
                        Vec3 tip = middle
                                .m_82549_(rift.normal.m_82490_(side * 0.15 * open))
                                .m_82549_(rift.axis.m_82490_(-0.07));
                        // Cracks run mostly along the normal, so their width is laid along axis
                        // instead. The tip piece tapers to zero width.
                        strip(consumer, matrix, root, middle, rift.axis,
                                0.014 * open, 0.008 * open, 225, 65, 155, 0.8F * fade);
                        strip(consumer, matrix, middle, tip, rift.axis,
                                0.008 * open, 0.0, 192, 91, 255, 0.6F * fade);
                    }
                }
            }
            // Submits this pass's RIFT vertices, inside the try so it happens before the pose is
            // popped.
            buffers.m_109912_(RiftRenderType.RIFT);
        } finally {
            stack.m_85849_();
        }
    }

    /**
     * Emits one quad by pushing the two centers out by plus and minus their half widths along
     * direction. The order start+, end+, end-, start- walks the quad's edge, and unequal half
     * widths give a taper.
     */
    private static void strip(VertexConsumer consumer, Matrix4f matrix,
                              Vec3 startCenter, Vec3 endCenter, Vec3 direction,
                              double startHalfWidth, double endHalfWidth,
                              int red, int green, int blue, float alpha) {
        vertex(consumer, matrix, startCenter.m_82549_(direction.m_82490_(startHalfWidth)), red, green, blue, alpha);
        vertex(consumer, matrix, endCenter.m_82549_(direction.m_82490_(endHalfWidth)), red, green, blue, alpha);
        vertex(consumer, matrix, endCenter.m_82549_(direction.m_82490_(-endHalfWidth)), red, green, blue, alpha);
        vertex(consumer, matrix, startCenter.m_82549_(direction.m_82490_(-startHalfWidth)), red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 point,
                               int red, int green, int blue, float alpha) {
        // Alpha is scaled to 0–255 and clamped, so values outside 0–1 cannot overflow the colour
        // component.
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(red, green, blue, Math.max(0, Math.min(255, (int) (alpha * 255.0F))))
                .m_5752_();
    }

    /**
     * One tear's fixed frame plus its age in ticks. The geometry is set once at the swing start
     * and does not follow the player afterwards.
     */
    private static final class Rift {
        final Vec3 center;
        final Vec3 axis;
        final Vec3 normal;
        final double seed;
        int age;

        Rift(Player player) {
            Vec3 look = player.m_20154_().m_82541_();
            double yaw = Math.toRadians(player.m_146908_());
            // Horizontal direction built from yaw alone, so pitch does not affect it.
            Vec3 lateral = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
            Vec3 lift = look.m_82537_(lateral).m_82541_();
            // Mirrors the tear for the arm that m_5737_ reports: -1 for RIGHT, +1 otherwise.
            double side = player.m_5737_() == HumanoidArm.RIGHT ? -1.0 : 1.0;
            // The center sits 1.85 along the look direction from m_146892_, moved 0.2 against
            // lift.
            center = player.m_146892_().m_82549_(look.m_82490_(1.85)).m_82549_(lift.m_82490_(-0.2));
            axis = lateral.m_82490_(side * 0.8).m_82549_(lift.m_82490_(-0.6));
            normal = lateral.m_82490_(side * 0.6).m_82549_(lift.m_82490_(0.8));
            // The seed only shifts the ripple phase in point, so swings by different players or at
            // different ticks ripple differently.
            seed = player.m_19879_() * 1.7 + player.f_19797_ * 0.37;
        }

        Vec3 point(double t) {
            // t from 0 to 1 maps to -1.65 through 1.65 along axis.
            double axial = (t - 0.5) * 3.3;
            // Offset along the normal: a bow of -0.16 at t = 0.5, plus a tilt from -0.14 at t = 0
            // to +0.14 at t = 1.
            double primary = Math.sin(t * Math.PI) * -0.16 + (t - 0.5) * 0.28;
            // A fast ripple of at most 0.033 that falls to zero at both ends, so the tips stay on
            // the bow.
            double seam = Math.sin(t * 91.0 + seed) * Math.sin(t * Math.PI) * 0.033;
            return center.m_82549_(axis.m_82490_(axial)).m_82549_(normal.m_82490_(primary + seam));
        }
    }

    /**
     * Subclass so RIFT can be built from RenderType's own factory and state fields. QUADS mode
     * matches the four vertices each strip call emits.
     */
    private static final class RiftRenderType extends RenderType {
        static final RenderType RIFT = m_173215_("teripoka_space_rift", DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.QUADS, 65536, false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173104_)
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110663_(f_110113_)
                        .m_110687_(f_110115_)
                        .m_110675_(f_110126_)
                        .m_110691_(false));

        private RiftRenderType(String name, VertexFormat format, VertexFormat.Mode mode,
                               int buffer, boolean outline, boolean sorted,
                               Runnable setup, Runnable clean) {
            super(name, format, mode, buffer, outline, sorted, setup, clean);
        }
    }
}
