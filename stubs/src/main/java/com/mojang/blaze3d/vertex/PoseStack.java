// Stand-in for Minecraft's PoseStack (not the real game): a real stack of JOML pose and normal matrices.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); } // translate

    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); } // translate

    public void m_85841_(float x, float y, float z) { // scale
        Pose last = stack.getLast();
        last.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) last.normal.scale(-1);
            return;
        }
        // Normals take the inverse scale, renormalised to unit determinant.
        float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
        // An exact cube root is used here, whereas Minecraft uses Mth.fastInvCubeRoot, an
        // approximation, so normals can differ slightly.
        float k = (float) (1.0 / Math.cbrt(ix * iy * iz));
        last.normal.scale(k * ix, k * iy, k * iz);
    }

    public void m_252781_(Quaternionf rotation) { // mulPose
        Pose last = stack.getLast();
        last.pose.rotate(rotation);
        last.normal.rotate(rotation);
    }

    public void m_252931_(Matrix4f matrix) { // mulPoseMatrix
        stack.getLast().pose.mul(matrix);
    }

    public void m_85836_() { // pushPose
        Pose last = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void m_85849_() { // popPose
        if (stack.size() <= 1) throw new IllegalStateException("pose stack underflow");
        stack.removeLast();
    }

    public Pose m_85850_() { return stack.getLast(); } // last

    public void m_166856_() { // setIdentity
        Pose last = stack.getLast();
        last.pose.identity();
        last.normal.identity();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; } // pose

        public Matrix3f m_252943_() { return normal; } // normal
    }
}
