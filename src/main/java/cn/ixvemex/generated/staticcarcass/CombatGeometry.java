/*
 * Builds the moving line shapes of the boss's attacks as lists of Segments whose ends are offsets
 * from a center. points animates eight vertices from a time value and a salt, edges stretches each
 * EDGES pair into a long line through its midpoint, and volley turns the one nearest a target
 * toward it. radial and rift build flat fans and jagged lines from a yaw. intersects adds the
 * center back before testing against a box. No state is kept, so equal arguments give equal
 * shapes.
 */
package cn.ixvemex.generated.staticcarcass;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CombatGeometry {
    public record Segment(Vec3 a, Vec3 b) {}
    /**
     * Vertices 0 to 3 and 4 to 7 form two groups; each entry joins one pair inside a group, and
     * all six pairs of each group are listed.
     */
    public static final int[][] EDGES = {{0,1},{0,2},{0,3},{1,2},{1,3},{2,3},{4,5},{4,6},{4,7},{5,6},{5,7},{6,7}};
    private static final double K = 0.5773502692;
    private static final double[][] VERTICES = {{K,K,K},{K,-K,-K},{-K,K,-K},{-K,-K,K},{-K,-K,-K},{-K,K,K},{K,-K,K},{K,K,-K}};
    private static final Vec3 AXIS = new Vec3(0.35, 0.65, 1.0).m_82541_();

    public static Vec3[] points(double time, int damageSalt) {
        Vec3[] out = new Vec3[8];
        // Time is cut into slots of 67, and one vertex is damaged per slot: time 200 gives slot 2,
        // and with salt 7 vertex floorMod(9, 8) = 1; floorMod keeps the index in 0..7 for negative
        // salts.
        long hitTimeline = (long) (time / 67);
        int damaged = Math.floorMod(hitTimeline + damageSalt, 8);
        for (int i = 0; i < 8; i++) {
            double[] v = VERTICES[i];
            Vec3 base = new Vec3(
                v[0] * 2.12 * (1.0 + 0.045 * Math.sin(time * 0.009)) * (1.0 + 0.06 * Math.sin(time * 0.006)),
                v[1] * 2.12 * (1.0 + 0.045 * Math.sin(time * 0.009)) * (1.0 - 0.06 * Math.sin(time * 0.006)),
                v[2] * 2.12 * (1.0 + 0.045 * Math.sin(time * 0.009)) + 0.08 * v[0] * Math.sin(time * 0.013)
            );
            base = new Vec3(
                base.f_82479_ + 0.04 * v[1] * Math.sin(time * 0.007),
                base.f_82480_,
                base.f_82481_
            );
            if (i == damaged) {
                // The damaged vertex is pushed along its third component by at most 0.11 either
                // way, and hashing the slot keeps that push fixed for the whole slot.
                base = new Vec3(base.f_82479_, base.f_82480_, base.f_82481_ + (hash(hitTimeline * 31 + i * 13) - 0.5) * 0.22);
            }
            base = new Vec3(
                base.f_82479_ + Math.sin(time * 3.7 + i) * 0.003,
                base.f_82480_ + Math.cos(time * 4.1 + i) * 0.003,
                base.f_82481_
            );
            base = rotate(base, Math.PI / 4, -Math.asin(1 / Math.sqrt(3)), Math.PI / 6);
            // The first group turns once per 160 units of time and the second once per 220 in the
            // opposite sense.
            double direction = i < 4 ? 160 : -220;
            double angle = time * Math.PI * 2 / direction;
            Vec3 perpendicular = AXIS.m_82537_(base);
            Vec3 stabilized = base.m_82490_(Math.cos(angle))
                .m_82549_(perpendicular.m_82490_(Math.sin(angle)))
                .m_82549_(AXIS.m_82490_(AXIS.m_82526_(base) * (1 - Math.cos(angle))));
            out[i] = stabilized;
        }
        return out;
    }

    private static Vec3 rotate(Vec3 point, double x, double y, double z) {
        double py = point.f_82480_ * Math.cos(x) - point.f_82481_ * Math.sin(x);
        double pz = point.f_82480_ * Math.sin(x) + point.f_82481_ * Math.cos(x);
        double px = point.f_82479_ * Math.cos(y) + pz * Math.sin(y);
        pz = -point.f_82479_ * Math.sin(y) + pz * Math.cos(y);
        return new Vec3(px * Math.cos(z) - py * Math.sin(z), px * Math.sin(z) + py * Math.cos(z), pz);
    }

    /**
     * Mixes the bits with shifts, xors and multiplies, then maps the low 16 bits onto 0..1 with
     * both ends included.
     */
    private static double hash(long value) {
        value ^= value >>> 33;
        value *= -49064778989728563L;
        value ^= value >>> 33;
        value *= -4265267296055464877L;
        value ^= value >>> 33;
        return (value & 65535L) / 65535.0;
    }

    public static List<Segment> edges(double time, int damageSalt) {
        Vec3[] points = points(time, damageSalt);
        List<Segment> out = new ArrayList<>(12);
        for (int[] edge : EDGES) {
            Vec3 a = points[edge[0]];
            Vec3 b = points[edge[1]];
            // Every line is 72 long whatever the edge's length, running 36 each way from the
            // midpoint along the edge.
            Vec3 direction = b.m_82546_(a).m_82541_();
            Vec3 center = a.m_165921_(b, 0.5);
            out.add(new Segment(center.m_82546_(direction.m_82490_(36)), center.m_82549_(direction.m_82490_(36))));
        }
        return out;
    }

    public static List<Segment> volley(double time, int damageSalt, Vec3 target) {
        List<Segment> out = edges(time, damageSalt);
        int best = 0;
        double distance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < out.size(); i++) {
            double next = distanceToSegment(target, out.get(i));
            if (next < distance) {
                distance = next;
                best = i;
            }
        }
        Vec3 center = out.get(best).a().m_165921_(out.get(best).b(), 0.5);
        Vec3 sideways = target.m_82546_(center).m_82541_();
        // A target at the center gives a direction with no length, and then the segment is left
        // unchanged.
        if (sideways.m_82556_() > 1.0E-8) {
            out.set(best, new Segment(center.m_82546_(sideways.m_82490_(4)), center.m_82549_(sideways.m_82490_(68))));
        }
        return out;
    }

    public static float tripleAim(float yaw, double distance) {
        // The turn is asin(6 / distance): distance 12 gives π/6, and any distance up to 6 gives
        // π/2; the 0.001 floor keeps zero from dividing.
        return yaw - (float) Math.asin(Math.min(1, 6 / Math.max(0.001, distance)));
    }

    public static List<Segment> radial(float yaw) {
        List<Segment> out = new ArrayList<>(12);
        for (int i = 0; i < 12; i++) {
            double angle = yaw + i * Math.PI / 6;
            out.add(new Segment(Vec3.f_82478_, new Vec3(Math.cos(angle) * 56, 0, Math.sin(angle) * 56)));
        }
        return out;
    }

    public static List<Segment> rift(float yaw, int seed, int index, boolean triple) {
        double angle = yaw + (triple ? index * Math.PI * 2 / 3 : 0);
        Vec3 forward = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        Vec3 right = new Vec3(-Math.sin(angle), 0, Math.cos(angle));
        // A single rift starts at the origin and runs 64 forward; each triple rift is centered 6
        // to its right and runs 32 each way.
        Vec3 center = triple ? right.m_82490_(6) : forward.m_82490_(32);
        List<Segment> out = new ArrayList<>(16);
        Vec3 previous = null;
        for (int i = 0; i <= 16; i++) {
            // Both ends stay on the straight line, while the 15 inner points shift sideways by up
            // to 0.35, fixed by seed, index and i.
            double offset = i == 0 || i == 16 ? 0 : (hash(seed * 37L + index * 101L + i * 13L) - 0.5) * 0.7;
            Vec3 point = center.m_82549_(forward.m_82490_(-32 + i * 64.0 / 16)).m_82549_(right.m_82490_(offset));
            if (previous != null) {
                out.add(new Segment(previous, point));
            }
            previous = point;
        }
        return out;
    }

    public static boolean intersects(AABB box, Segment segment, Vec3 center, double radius) {
        // Segment ends are offsets, so both are moved by center first; the hit holds if either
        // end, or the span between them, meets the box.
        AABB inflated = box.m_82400_(radius * 0.5);
        Vec3 a = segment.a.m_82549_(center);
        Vec3 b = segment.b.m_82549_(center);
        return inflated.m_82390_(a) || inflated.m_82390_(b) || inflated.m_82371_(a, b).isPresent();
    }

    public static double horizontal(Vec3 left, Vec3 right) {
        return Math.hypot(left.f_82479_ - right.f_82479_, left.f_82481_ - right.f_82481_);
    }

    public static double distanceToSegment(Vec3 point, Segment segment) {
        Vec3 direction = segment.b.m_82546_(segment.a);
        // t is the projection held to 0..1 so the nearest point stays between the ends; a
        // zero-length segment gives t = 0, the distance to a.
        double t = Mth.m_14008_(point.m_82546_(segment.a).m_82526_(direction) / Math.max(1.0E-12, direction.m_82556_()), 0, 1);
        return point.m_82554_(segment.a.m_82549_(direction.m_82490_(t)));
    }

    private CombatGeometry() {}
}
