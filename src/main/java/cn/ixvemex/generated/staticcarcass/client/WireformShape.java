/*
 * Loads a star-tetrahedron wireframe from JSON with Gson, checks it, and then turns it into
 * animated vertex positions for each frame. load reads the file and calls validate before
 * returning. Besides rejecting bad data, validate derives the unit rotation axis that points later
 * needs. points takes the validated vertices and applies several steps in turn: breathing and
 * squash offsets, a displacement of one vertex per 67-unit epoch, a small jitter, a fixed
 * three-angle orientation, and finally a spin about the axis. The spin uses a separate period for
 * each group of four vertices, taken from WireformAnimation.angle.
 */
package cn.ixvemex.generated.staticcarcass.client;

import com.google.gson.Gson;

import java.io.Reader;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.Vec3;

final class WireformShape {
    static final ResourceLocation GEOMETRY = ResourceLocation.fromNamespaceAndPath(
            "eternity",
            "models/entity/wireform.json"
    );

    /**
     * Must be exactly "stellated_octahedron" or validate rejects the shape; every non-transient
     * field here is filled by Gson from the JSON key of the same name.
     */
    String polyhedron;
    double radius;
    double radialAmplitude;
    double depthAmplitude;
    double lineWidthPixels;
    int dropoutIntervalTicks;
    double[] rotationAxis;
    double[] rotationPeriodsTicks;
    /**
     * Gson skips transient fields, so axis never comes from JSON; validate builds it from
     * rotationAxis, and points dereferences it, so a shape must pass validate before points is
     * called.
     */
    transient Vec3 axis;
    WireformAnimation.Palette palette;
    double[][] vertices;
    int[][] edges;

    /**
     * Wraps every failure (missing resource, malformed JSON, failed validation) in one
     * IllegalStateException carrying the cause; the reader is closed by try-with-resources in all
     * cases.
     */
    static WireformShape load(ResourceManager resources) {
        try (Reader reader = resources.m_215597_(GEOMETRY)) {
            WireformShape shape = new Gson().fromJson(reader, WireformShape.class);
            shape.validate();
            return shape;
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot load wireform geometry", ex);
        }
    }

    /**
     * Rejects on the first broken rule and sets axis as a side effect; the checks run in order, so
     * vertices.length is known to be 8 before palette.validate and the edge loop rely on it.
     */
    void validate() {
        if (!"stellated_octahedron".equals(polyhedron)
                || !Double.isFinite(radius) || radius <= 0
                || palette == null
                || vertices == null || vertices.length != 8
                || edges == null || edges.length != 12) {
            throw new IllegalStateException("Invalid star tetrahedron wireform");
        }
        for (double value : new double[]{radialAmplitude, depthAmplitude}) {
            if (!Double.isFinite(value)) {
                throw new IllegalStateException("Non-finite wireform animation");
            }
        }
        if (!Double.isFinite(lineWidthPixels) || lineWidthPixels <= 0 || dropoutIntervalTicks <= 0) {
            throw new IllegalStateException("Invalid pixel width or dropout timing");
        }
        if (rotationAxis == null || rotationAxis.length != 3
                || rotationPeriodsTicks == null || rotationPeriodsTicks.length != 2) {
            throw new IllegalStateException("Wireform requires an axis and two rotation periods");
        }
        for (double value : rotationAxis) {
            if (!Double.isFinite(value)) {
                throw new IllegalStateException("Non-finite rotation axis");
            }
        }
        axis = new Vec3(rotationAxis[0], rotationAxis[1], rotationAxis[2]);
        // The axis is checked before being replaced by its m_82541_ result, so a zero or near-zero
        // vector such as [0, 0, 0] is refused rather than passed on.
        if (!Double.isFinite(axis.m_82556_()) || axis.m_82556_() < 1.0E-8) {
            throw new IllegalStateException("Invalid rotation axis");
        }
        axis = axis.m_82541_();
        for (double period : rotationPeriodsTicks) {
            // Requiring a magnitude of at least 1 also rules out a zero period, so each period has
            // a definite sign for the next check.
            if (!Double.isFinite(period) || Math.abs(period) < 1.0) {
                throw new IllegalStateException("Invalid tetrahedron rotation period");
            }
        }
        // The periods must have opposite signs, for example 120 and -90; 120 and 90 are refused.
        if (Math.signum(rotationPeriodsTicks[0]) == Math.signum(rotationPeriodsTicks[1])) {
            throw new IllegalStateException("Tetrahedra must rotate in opposite directions");
        }
        palette.validate(vertices.length);
        for (double[] vertex : vertices) {
            if (vertex == null || vertex.length != 3) {
                throw new IllegalStateException("Invalid wireform vertex");
            }
            for (double value : vertex) {
                if (!Double.isFinite(value)) {
                    throw new IllegalStateException("Non-finite wireform vertex");
                }
            }
        }
        // Edges may only join vertices in the same group (0–3 or 4–7, via index / 4), with no
        // self-loops and no repeats in either order, since connected is filled symmetrically.
        // Twelve such edges with every vertex at degree 3 can only form two complete four-vertex
        // groups, six edges each.
        boolean[][] connected = new boolean[vertices.length][vertices.length];
        int[] degree = new int[vertices.length];
        for (int[] edge : edges) {
            if (edge == null || edge.length != 2
                    || edge[0] < 0 || edge[0] >= vertices.length
                    || edge[1] < 0 || edge[1] >= vertices.length
                    || edge[0] == edge[1] || connected[edge[0]][edge[1]]
                    || edge[0] / 4 != edge[1] / 4) {
                throw new IllegalStateException("Invalid or duplicate wireform edge");
            }
            connected[edge[0]][edge[1]] = connected[edge[1]][edge[0]] = true;
            degree[edge[0]]++;
            degree[edge[1]]++;
        }
        for (int count : degree) {
            if (count != 3) {
                throw new IllegalStateException("Each tetrahedron vertex must join three edges");
            }
        }
    }

    /**
     * t is the animation time and entityId only shifts which vertex gets the epoch displacement,
     * so different entities twitch different corners at the same moment.
     */
    Vec3[] points(double t, int entityId) {
        Vec3[] result = new Vec3[vertices.length];
        // An epoch spans 67 units of t; for example t = 140 and entityId = 5 give epoch 2 and
        // displaced = floorMod(7, 8) = 7. floorMod keeps the index in 0–7 even for negative sums.
        long epoch = (long) (t / 67.0D);
        int displaced = Math.floorMod(epoch + entityId, result.length);
        for (int i = 0; i < result.length; i++) {
            double[] base = vertices[i];
            double animatedRadius = radius * (1.0D + radialAmplitude * Math.sin(t * 0.009D));
            // x and y are scaled by 1 + s and 1 - s with the same s, so one axis stretches while
            // the other shrinks by up to 6%.
            double x = base[0] * animatedRadius * (1.0D + 0.06D * Math.sin(t * 0.006D));
            double y = base[1] * animatedRadius * (1.0D - 0.06D * Math.sin(t * 0.006D));
            double z = base[2] * animatedRadius + depthAmplitude * base[0]
                    * Math.sin(t * 0.013D);
            x += 0.5D * depthAmplitude * base[1] * Math.sin(t * 0.007D);
            if (i == displaced) {
                // displacementHash returns a value in [0, 1], so this shifts z by between -0.11
                // and +0.11, fixed for the whole epoch.
                z += (displacementHash(epoch * 31L + i * 13L) - 0.5D) * 0.22D;
            }
            x += Math.sin(t * 3.7D + i) * 0.003D;
            y += Math.cos(t * 4.1D + i) * 0.003D;

            // Applies the same fixed orientation to every vertex before the spin, so the spin acts
            // on the already oriented point.
            Vec3 aligned = rotate(new Vec3(x, y, z),
                    Math.PI / 4.0D, -Math.asin(1.0D / Math.sqrt(3.0D)), Math.PI / 6.0D);
            // i / 4 selects period 0 for vertices 0–3 and period 1 for vertices 4–7, matching the
            // two edge groups that validate enforces.
            double angle = WireformAnimation.angle(t, rotationPeriodsTicks[i / 4]);
            double sin = Math.sin(angle);
            double cos = Math.cos(angle);
            // Combines the oriented point with the unit axis using cos(angle), sin(angle) and 1 -
            // cos(angle) as weights; at angle 0 this yields aligned unchanged.
            result[i] = aligned.m_82490_(cos)
                    .m_82549_(axis.m_82537_(aligned).m_82490_(sin))
                    .m_82549_(axis.m_82490_(axis.m_82526_(aligned) * (1.0D - cos)));
        }
        return result;
    }

    /**
     * Rotates about x by ax, then about y by ay, then about z by az; the order matters, because
     * swapping the steps gives a different orientation.
     */
    private static Vec3 rotate(Vec3 p, double ax, double ay, double az) {
        double y = p.f_82480_ * Math.cos(ax) - p.f_82481_ * Math.sin(ax);
        double z = p.f_82480_ * Math.sin(ax) + p.f_82481_ * Math.cos(ax);
        double x = p.f_82479_ * Math.cos(ay) + z * Math.sin(ay);
        z = -p.f_82479_ * Math.sin(ay) + z * Math.cos(ay);
        return new Vec3(
                x * Math.cos(az) - y * Math.sin(az),
                x * Math.sin(az) + y * Math.cos(az),
                z
        );
    }

    /**
     * Mixes the seed with xor-shifts and multiplications, then keeps the low 16 bits scaled to [0,
     * 1], so 0xffff maps to exactly 1.0.
     */
    private static double displacementHash(long x) {
        x ^= x >>> 33;
        x *= 0xff51afd7ed558ccdL;
        x ^= x >>> 33;
        x *= 0xc4ceb9fe1a85ec53L;
        x ^= x >>> 33;
        return (x & 0xffffL) / 65535.0D;
    }
}
