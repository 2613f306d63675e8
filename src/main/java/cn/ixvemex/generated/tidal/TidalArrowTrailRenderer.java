/*
 * Draws a fading water-tube trail behind qualifying arrows once per frame, at the AFTER_ENTITIES
 * stage. The static TRAILS map, keyed by arrow UUID, holds state across frames. It is wiped
 * whenever the client level changes or goes away, so trails never carry over between worlds. Each
 * frame runs in a fixed order: visible arrows update or create their Trail, trails unseen for more
 * than FADE_TICKS are dropped, and the rest are drawn. All drawing goes into one WATER buffer, in
 * camera-relative space, and that buffer is flushed together at the end.
 */
package cn.ixvemex.generated.tidal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.slf4j.LoggerFactory;

/**
 * 箭尾拖尾渲染：为每支潮汐箭独立保存箭尖路径并生成水流管。
 *
 * <p>每个游戏刻记录一个箭尖位置，最多保留八个；渲染时在相邻记录点之间线性插值补点，
 * 再沿折线生成管体与两条螺旋浪峰。</p>
 */
@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TidalArrowTrailRenderer {
    /**
     * Caps the raw per-tick samples kept for each arrow; eight samples smooth out to 22 drawn
     * points.
     */
    private static final int MAX_HISTORY = 8;
    /**
     * A trail survives this many ticks after its arrow was last seen, and its alpha fades linearly
     * to zero over the same span.
     */
    private static final int FADE_TICKS = 7;
    /**
     * Number of flat sides around the tube cross-section; each segment emits one four-vertex face
     * per side.
     */
    private static final int TUBE_SIDES = 7;
    private static final float TAU = (float) Math.PI * 2.0F;
    private static final Map<UUID, Trail> TRAILS = new HashMap<>();
    /**
     * Compared by reference with the current level so that TRAILS is cleared once whenever the
     * client switches level.
     */
    private static ClientLevel trackedLevel;

    private TidalArrowTrailRenderer() {
    }

    @SubscribeEvent
    public static void renderTrails(RenderLevelStageEvent event) {
        // Other stages return at once, so sampling and drawing happen only once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            TRAILS.clear();
            trackedLevel = null;
            return;
        }
        if (trackedLevel != level) {
            TRAILS.clear();
            trackedLevel = level;
        }

        long gameTick = level.m_46467_();
        float partialTick = event.getPartialTick();
        Vec3 camera = event.getCamera().m_90583_();
        for (Entity entity : level.m_104735_()) {
            // Skips arrows that fail isTidalArrow, whose velocity measure is under 0.0025, or
            // whose camera measure exceeds 128 × 128; skipped arrows stop refreshing lastSeenTick
            // and fade out.
            if (!(entity instanceof AbstractArrow arrow) || !isTidalArrow(arrow)
                    || arrow.m_20184_().m_82556_() < 0.0025D
                    || arrow.m_20238_(camera) > 128.0D * 128.0D) {
                continue;
            }
            // Blends the arrow's previous and current coordinates by partialTick, so the trail
            // head follows the smoothly drawn arrow rather than jumping once per tick.
            Vec3 position = new Vec3(
                    Mth.m_14139_(partialTick, arrow.f_19854_, arrow.m_20185_()),
                    Mth.m_14139_(partialTick, arrow.f_19855_, arrow.m_20186_()),
                    Mth.m_14139_(partialTick, arrow.f_19856_, arrow.m_20189_()));
            Vec3 velocity = arrow.m_20184_();
            // The sampled head is moved 0.38 along the velocity direction from the blended
            // position, so the tube attaches at that point rather than at the arrow's origin.
            Vec3 head = position.m_82546_(velocity.m_82541_().m_82490_(0.38D));
            if (!TRAILS.containsKey(arrow.m_20148_())) {
                LoggerFactory.getLogger("eternity").info("[tidal] 拖尾开始追踪箭 {}（客户端可见）", arrow.m_20148_());
            }
            // A new trail is seeded and then immediately updated in the same tick, which only
            // overwrites its first point with the same head.
            TRAILS.computeIfAbsent(arrow.m_20148_(), id -> new Trail(head, velocity, gameTick))
                    .update(head, gameTick);
        }

        Iterator<Trail> cleanup = TRAILS.values().iterator();
        while (cleanup.hasNext()) {
            // Runs after this frame's updates, so an arrow seen this frame is never removed; a
            // trail last seen at tick 100 is dropped at tick 108.
            if (gameTick - cleanup.next().lastSeenTick > FADE_TICKS) {
                cleanup.remove();
            }
        }
        if (TRAILS.isEmpty()) {
            return;
        }

        PoseStack poses = event.getPoseStack();
        poses.m_85836_();
        // Vertices are written in world coordinates, so the pose is shifted by the camera
        // position; the push at the start is matched by the pop at the end.
        poses.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        Matrix4f matrix = poses.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer out = buffers.m_6299_(TidalVortexRenderType.WATER);
        // Grows with time and is subtracted from u, so the texture scrolls along every trail at
        // the same rate.
        float animation = (gameTick + partialTick) * 0.17F;
        for (Trail trail : TRAILS.values()) {
            // For example, 3.5 ticks after the arrow was last seen this gives 0.5; renderTrail
            // skips the trail once the value falls to 0.01 or less.
            float staleFade = 1.0F - Mth.m_14036_((gameTick + partialTick - trail.lastSeenTick) / FADE_TICKS, 0.0F, 1.0F);
            renderTrail(out, matrix, trail.smoothedPoints(), animation, staleFade);
        }
        buffers.m_109912_(TidalVortexRenderType.WATER);
        poses.m_85849_();
    }

    private static boolean isTidalArrow(AbstractArrow arrow) {
        return arrow.m_36795_() && arrow.m_36792_() && arrow.m_36796_() >= 2;
    }

    private static void renderTrail(VertexConsumer out, Matrix4f matrix,
                                    List<Vec3> points, float animation, float staleFade) {
        // Fewer than two points cannot form a segment, and a nearly faded trail would draw
        // invisible geometry.
        if (points.size() < 2 || staleFade <= 0.01F) {
            return;
        }
        int last = points.size() - 1;
        // Cumulative length along the polyline from the head (index 0), used so the texture and
        // crest phase follow actual distance rather than point index.
        float[] distance = new float[points.size()];
        for (int i = 1; i < points.size(); i++) {
            distance[i] = distance[i - 1] + (float) points.get(i).m_82554_(points.get(i - 1));
        }
        for (int i = 0; i < last; i++) {
            Vec3 tangent0 = tangent(points, i);
            Vec3 tangent1 = tangent(points, i + 1);
            // t runs from 0 at the head to 1 at the tail; radius and alpha shrink along it, with
            // alpha (1 - t)^1.25 × 0.56 falling to 0 at the tail.
            float t0 = i / (float) last;
            float t1 = (i + 1.0F) / last;
            float radius0 = Mth.m_14179_(t0, 0.13F, 0.018F);
            float radius1 = Mth.m_14179_(t1, 0.13F, 0.018F);
            float alpha0 = (float) Math.pow(1.0F - t0, 1.25D) * 0.56F * staleFade;
            float alpha1 = (float) Math.pow(1.0F - t1, 1.25D) * 0.56F * staleFade;
            for (int side = 0; side < TUBE_SIDES; side++) {
                float a0 = TAU * side / TUBE_SIDES;
                float a1 = TAU * (side + 1.0F) / TUBE_SIDES;
                // The four corners go around the face in order: near end at a0, far end at a0, far
                // end at a1, near end at a1. v spans 0 to 1 around the circumference.
                tubeVertex(out, matrix, points.get(i), tangent0, radius0, a0, distance[i] * 0.22F - animation, side / (float) TUBE_SIDES, 0.82F, alpha0);
                tubeVertex(out, matrix, points.get(i + 1), tangent1, radius1, a0, distance[i + 1] * 0.22F - animation, side / (float) TUBE_SIDES, 0.82F, alpha1);
                tubeVertex(out, matrix, points.get(i + 1), tangent1, radius1, a1, distance[i + 1] * 0.22F - animation, (side + 1.0F) / TUBE_SIDES, 0.82F, alpha1);
                tubeVertex(out, matrix, points.get(i), tangent0, radius0, a1, distance[i] * 0.22F - animation, (side + 1.0F) / TUBE_SIDES, 0.82F, alpha0);
            }
        }

        // Two crest ribbons offset by π sit on opposite sides of the tube and are drawn after the
        // tube's faces.
        for (int arm = 0; arm < 2; arm++) {
            float phase = arm * (float) Math.PI;
            for (int i = 0; i < last; i++) {
                crestQuad(out, matrix, points, distance, i, phase, animation, staleFade);
            }
        }
    }

    /**
     * Draws one ribbon piece for a segment on a slightly wider radius than the tube (0.155 against
     * 0.13 at the head). Its angular centre advances 2.15 radians per unit of distance and drifts
     * with time, so consecutive pieces form a moving spiral. Each piece spans the centre plus or
     * minus width.
     */
    private static void crestQuad(VertexConsumer out, Matrix4f matrix, List<Vec3> points,
                                  float[] distance, int index, float phase, float animation, float staleFade) {
        int last = points.size() - 1;
        float t0 = index / (float) last;
        float t1 = (index + 1.0F) / last;
        float center0 = phase + distance[index] * 2.15F - animation * 1.8F;
        float center1 = phase + distance[index + 1] * 2.15F - animation * 1.8F;
        float radius0 = Mth.m_14179_(t0, 0.155F, 0.026F);
        float radius1 = Mth.m_14179_(t1, 0.155F, 0.026F);
        float width0 = Mth.m_14179_(t0, 0.22F, 0.08F);
        float width1 = Mth.m_14179_(t1, 0.22F, 0.08F);
        float alpha0 = (float) Math.pow(1.0F - t0, 1.45D) * 0.82F * staleFade;
        float alpha1 = (float) Math.pow(1.0F - t1, 1.45D) * 0.82F * staleFade;
        Vec3 tangent0 = tangent(points, index), tangent1 = tangent(points, index + 1);
        tubeVertex(out, matrix, points.get(index), tangent0, radius0, center0 - width0, distance[index] * 0.42F - animation, 0.0F, 1.0F, alpha0);
        tubeVertex(out, matrix, points.get(index + 1), tangent1, radius1, center1 - width1, distance[index + 1] * 0.42F - animation, 0.0F, 1.0F, alpha1);
        tubeVertex(out, matrix, points.get(index + 1), tangent1, radius1, center1 + width1, distance[index + 1] * 0.42F - animation, 1.0F, 1.0F, alpha1);
        tubeVertex(out, matrix, points.get(index), tangent0, radius0, center0 + width0, distance[index] * 0.42F - animation, 1.0F, 1.0F, alpha0);
    }

    /**
     * Places one vertex at radius from the centre point, combining cos(angle) along the side
     * vector with sin(angle) along the normal built from the tangent. Alpha is clamped to [0, 1]
     * because the exponent formulas can fall slightly outside it.
     */
    private static void tubeVertex(VertexConsumer out, Matrix4f matrix, Vec3 center, Vec3 tangent,
                                   float radius, float angle, float u, float v, float brightness, float alpha) {
        Vec3 side = frameSide(tangent);
        Vec3 normal = tangent.m_82537_(side).m_82541_();
        Vec3 offset = side.m_82490_(Math.cos(angle) * radius).m_82549_(normal.m_82490_(Math.sin(angle) * radius));
        Vec3 point = center.m_82549_(offset);
        out.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(brightness, brightness, brightness, Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_7421_(u, v)
                .m_5752_();
    }

    private static Vec3 tangent(List<Vec3> points, int index) {
        // Uses the neighbour toward the head minus the one toward the tail: one-sided at the two
        // ends and spanning both neighbours in between.
        Vec3 tangent = index == 0 ? points.get(0).m_82546_(points.get(1))
                : index == points.size() - 1 ? points.get(index - 1).m_82546_(points.get(index))
                : points.get(index - 1).m_82546_(points.get(index + 1));
        // Coincident points would leave no direction, so a fixed unit vector on z is used instead
        // of normalising a near-zero length.
        return tangent.m_82556_() < 1.0E-6D ? new Vec3(0.0D, 0.0D, 1.0D) : tangent.m_82541_();
    }

    private static Vec3 frameSide(Vec3 tangent) {
        // Switches the reference to the x axis when the tangent is almost vertical (|y| > 0.92),
        // so the reference is never close to parallel with the tangent.
        Vec3 reference = Math.abs(tangent.f_82480_) > 0.92D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        return tangent.m_82537_(reference).m_82541_();
    }

    /**
     * Holds one arrow's samples in order from newest (index 0) to oldest; the list never holds
     * fewer than the four seeded points, because trimming only happens above MAX_HISTORY.
     */
    private static final class Trail {
        private final List<Vec3> history = new ArrayList<>();
        private long lastSampleTick;
        private long lastSeenTick;

        private Trail(Vec3 head, Vec3 velocity, long gameTick) {
            // Steps back from the head by min(1, speed × 0.32) along the velocity, so the trail
            // has visible length on its first frame; a near-zero velocity falls back to 0.25 along
            // z.
            Vec3 step = velocity.m_82556_() < 1.0E-6D ? new Vec3(0.0D, 0.0D, 0.25D) : velocity.m_82541_().m_82490_(Math.min(1.0D, velocity.m_82553_() * 0.32D));
            for (int i = 0; i < 4; i++) {
                history.add(head.m_82546_(step.m_82490_(i)));
            }
            lastSampleTick = gameTick;
            lastSeenTick = gameTick;
        }

        private void update(Vec3 head, long gameTick) {
            lastSeenTick = gameTick;
            // A new tick prepends a sample and trims the oldest beyond eight. Further frames
            // within the same tick only overwrite the newest sample, so the head stays on the
            // arrow while older samples stay one per tick.
            if (gameTick != lastSampleTick) {
                history.add(0, head);
                while (history.size() > MAX_HISTORY) {
                    history.remove(history.size() - 1);
                }
                lastSampleTick = gameTick;
            } else {
                history.set(0, head);
            }
        }

        private List<Vec3> smoothedPoints() {
            // Adds two in-between points at 1/3 and 2/3 between each pair of samples; n samples
            // yield exactly (n - 1) × 3 + 1 points, for example 8 samples give 22 points.
            List<Vec3> result = new ArrayList<>((history.size() - 1) * 3 + 1);
            result.add(history.get(0));
            for (int i = 0; i < history.size() - 1; i++) {
                Vec3 p0 = history.get(i);
                Vec3 p1 = history.get(i + 1);
                result.add(p0.m_165921_(p1, 1.0D / 3.0D));
                result.add(p0.m_165921_(p1, 2.0D / 3.0D));
                result.add(p1);
            }
            return result;
        }
    }
}
