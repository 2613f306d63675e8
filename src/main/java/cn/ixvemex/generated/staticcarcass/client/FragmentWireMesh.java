/*
 * Builds a quad mesh from a WireformShape. points rescales the shape's points for a given time so
 * the shape's radius becomes RADIUS. render turns every pair in shape.edges into a square tube cut
 * into shape.palette.colorSegments color bands, caps both ends, then adds one black cube at the
 * local origin. Every vertex passes through vertex, which applies the pose stack's matrix and
 * writes alpha 1.0, so the consumer receives position-plus-color quads in groups of four.
 */
package cn.ixvemex.generated.staticcarcass.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

/** Square-tube mesh for a wireform shape, scaled to RADIUS, with a small black cube at its core. */
final class FragmentWireMesh {
    static final double RADIUS = 0.44;
    static final double HALF_WIDTH = 0.006;
    static final double CORE_HALF_SIZE = 0.027;
    private static final float[] BLACK = new float[]{0.0F, 0.0F, 0.0F};

    private FragmentWireMesh() {
    }

    /**
     * Multiplies each point by RADIUS / shape.radius, writing back into the array that
     * shape.points returned; a shape of radius 0.88 is halved, so a point 0.88 from the centre
     * lands at 0.44.
     */
    static Vec3[] points(WireformShape shape, double time) {
        Vec3[] points = shape.points(time, 0);
        for (int i = 0; i < points.length; i++) {
            points[i] = points[i].m_82490_(RADIUS / shape.radius);
        }
        return points;
    }

    static void render(VertexConsumer consumer, PoseStack pose, WireformShape shape, double time) {
        Vec3[] points = points(shape, time);
        for (int[] edge : shape.edges) {
            Vec3 from = points[edge[0]];
            Vec3 to = points[edge[1]];
            Vec3 axis = to.m_82546_(from).m_82541_();
            // The helper vector is chosen from the edge direction's y component, switching to the
            // x axis when |y| is 0.9 or more, so u and v are never built from a near-parallel
            // pair.
            Vec3 basis = Math.abs(axis.f_82480_) < 0.9 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
            Vec3 u = axis.m_82537_(basis).m_82541_().m_82490_(HALF_WIDTH);
            Vec3 v = axis.m_82537_(u).m_82541_().m_82490_(HALF_WIDTH);
            // The corners are ±u±v in cyclic order, so each consecutive pair, wrapping from 3 back
            // to 0, forms one side of a square tube of half width HALF_WIDTH around the edge.
            Vec3[] corners = {
                    u.m_82549_(v), u.m_82490_(-1.0).m_82549_(v),
                    u.m_82490_(-1.0).m_82546_(v), u.m_82546_(v)
            };
            Vec3 previous = from;
            float[] previousColor = shape.palette.color(time, edge[0], edge[1], 0.0, false);
            // Each pass emits four side quads from previous to next, colored by the palette at
            // both ends. With colorSegments 4 an edge gets 16 side quads plus two caps, 72
            // vertices. With 0 no sides are drawn and the end cap keeps the start color.
            for (int segment = 1; segment <= shape.palette.colorSegments; segment++) {
                double t = segment / (double) shape.palette.colorSegments;
                Vec3 next = from.m_165921_(to, t);
                float[] nextColor = shape.palette.color(time, edge[0], edge[1], t, false);
                for (int side = 0; side < 4; side++) {
                    Vec3 a = corners[side];
                    Vec3 b = corners[(side + 1) % 4];
                    vertex(consumer, pose, previous.m_82549_(a), previousColor);
                    vertex(consumer, pose, previous.m_82549_(b), previousColor);
                    vertex(consumer, pose, next.m_82549_(b), nextColor);
                    vertex(consumer, pose, next.m_82549_(a), nextColor);
                }
                previous = next;
                previousColor = nextColor;
            }
            for (Vec3 corner : corners) {
                vertex(consumer, pose, from.m_82549_(corner), shape.palette.color(time, edge[0], edge[1], 0.0, false));
            }
            // The end cap walks the corners in reverse so it winds opposite to the start cap; it
            // reuses previousColor, the color at t = 1.
            for (int i = 3; i >= 0; i--) {
                vertex(consumer, pose, to.m_82549_(corners[i]), previousColor);
            }
        }
        // The cube is emitted once per render, after all edges, at the origin whatever the shape.
        cube(consumer, pose);
    }

    private static void cube(VertexConsumer consumer, PoseStack pose) {
        double h = CORE_HALF_SIZE;
        Vec3[] corners = {
                new Vec3(-h, -h, -h), new Vec3(h, -h, -h), new Vec3(h, h, -h), new Vec3(-h, h, -h),
                new Vec3(-h, -h, h), new Vec3(h, -h, h), new Vec3(h, h, h), new Vec3(-h, h, h)
        };
        // Each row gives one face's four corner indices in quad order; six faces make 24 black
        // vertices.
        int[][] faces = {
                {0, 1, 2, 3}, {4, 7, 6, 5}, {0, 4, 5, 1},
                {3, 2, 6, 7}, {0, 3, 7, 4}, {1, 5, 6, 2}
        };
        for (int[] face : faces) {
            for (int index : face) {
                vertex(consumer, pose, corners[index], BLACK);
            }
        }
    }

    /**
     * The pose matrix is applied at emit time, and alpha is always 1.0, so only the first three
     * entries of color are read.
     */
    private static void vertex(VertexConsumer consumer, PoseStack pose, Vec3 point, float[] color) {
        consumer.m_252986_(
                        pose.m_85850_().m_252922_(),
                        (float) point.f_82479_,
                        (float) point.f_82480_,
                        (float) point.f_82481_
                )
                .m_85950_(color[0], color[1], color[2], 1.0F)
                .m_5752_();
    }
}
