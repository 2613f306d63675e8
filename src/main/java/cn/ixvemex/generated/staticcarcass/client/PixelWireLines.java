/*
 * Draws wire lines whose thickness is fixed in screen pixels. The constructor stores projection ×
 * model-view × pose, the inverse of projection × model-view, and the viewport size. line takes two
 * local points to clip space, clips the segment at the near plane, finds a screen-space
 * perpendicular and offsets both ends by it. It then maps the four corners back through the
 * inverse for the consumer. The matrices are captured once, so an instance matches only the state
 * at construction.
 */
package cn.ixvemex.generated.staticcarcass.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Emits literal screen-space strips by converting each endpoint to buffer space. */
final class PixelWireLines {
    private final Matrix4f localToClip;
    private final Matrix4f clipToBuffer;
    private final int viewportWidth;
    private final int viewportHeight;

    /**
     * Reads the current projection and model-view matrices from RenderSystem and two integer
     * fields reached through Minecraft.m_91087_().m_91385_() as the viewport size.
     */
    PixelWireLines(PoseStack pose) {
        this(
                RenderSystem.getProjectionMatrix(),
                RenderSystem.getModelViewMatrix(),
                pose.m_85850_().m_252922_(),
                Minecraft.m_91087_().m_91385_().f_83917_,
                Minecraft.m_91087_().m_91385_().f_83918_
        );
    }

    PixelWireLines(
            Matrix4f projection,
            Matrix4f modelView,
            Matrix4f pose,
            int viewportWidth,
            int viewportHeight
    ) {
        // JOML's mul multiplies on the right and the copies leave the passed matrices unchanged;
        // localToClip includes pose but clipToBuffer inverts only projection × model-view, so
        // emitted vertices are in the space before model-view.
        Matrix4f bufferToClip = new Matrix4f(projection).mul(modelView);
        this.localToClip = new Matrix4f(bufferToClip).mul(pose);
        this.clipToBuffer = new Matrix4f(bufferToClip).invert();
        // Clamping to at least 1 keeps the divisions in line from dividing by zero.
        this.viewportWidth = Math.max(1, viewportWidth);
        this.viewportHeight = Math.max(1, viewportHeight);
    }

    void line(
            VertexConsumer consumer,
            Vec3 fromVec,
            Vec3 toVec,
            double thicknessPixels,
            float[] rawFromColor,
            float[] rawToColor,
            float alpha
    ) {
        Vector4f from = localToClip.transform(
                new Vector4f((float) fromVec.f_82479_, (float) fromVec.f_82480_, (float) fromVec.f_82481_, 1.0F)
        );
        Vector4f to = localToClip.transform(
                new Vector4f((float) toVec.f_82479_, (float) toVec.f_82480_, (float) toVec.f_82481_, 1.0F)
        );
        // Signed distance to the near clip plane (z + w >= 0).
        float from0 = from.z + from.w - 1.0e-5F;
        float to0 = to.z + to.w - 1.0e-5F;
        // A segment wholly behind the near plane draws nothing.
        if (from0 < 0.0F && to0 < 0.0F) {
            return;
        }
        float[] fromColor = rawFromColor;
        float[] toColor = rawToColor;
        if (from0 < 0.0F) {
            // Moves the behind endpoint along the segment to where the shifted distance is zero
            // and blends its color by the same fraction; from0 = -1 and to0 = 3 give t = 0.25, a
            // quarter of the way toward to.
            float t = from0 / (from0 - to0);
            from.lerp(to, t);
            fromColor = mix(rawFromColor, rawToColor, t);
        } else if (to0 < 0.0F) {
            float t = to0 / (to0 - from0);
            to.lerp(from, t);
            toColor = mix(rawToColor, rawFromColor, t);
        }
        // Guards the perspective divide against a w that is zero, negative or nearly zero.
        if (from.w <= 1.0e-6F || to.w <= 1.0e-6F) {
            return;
        }
        double fromX = from.x / from.w;
        double fromY = from.y / from.w;
        double toX = to.x / to.w;
        double toY = to.y / to.w;
        // Scaling NDC differences by the viewport size makes the direction aspect-correct; the
        // pixel distance is half of this because NDC spans 2, and the offset below relies on that
        // factor.
        double screenX = (toX - fromX) * viewportWidth;
        double screenY = (toY - fromY) * viewportHeight;
        double length = Math.hypot(screenX, screenY);
        if (!Double.isFinite(length) || length < 1.0e-6) {
            return;
        }
        // A unit perpendicular converted to NDC; thicknessPixels 2 on a 1000-pixel width gives
        // 0.002 NDC, one pixel to each side, so the strip is thicknessPixels wide in total.
        float offsetX = (float) (-screenY / length * thicknessPixels / viewportWidth);
        float offsetY = (float) (screenX / length * thicknessPixels / viewportHeight);
        vertex(consumer, from, offsetX, offsetY, fromColor, alpha);
        vertex(consumer, from, -offsetX, -offsetY, fromColor, alpha);
        vertex(consumer, to, -offsetX, -offsetY, toColor, alpha);
        vertex(consumer, to, offsetX, offsetY, toColor, alpha);
    }

    /**
     * Blends only the three RGB entries; alpha reaches vertex separately.
     */
    private static float[] mix(float[] a, float[] b, float t) {
        return new float[]{
                a[0] + (b[0] - a[0]) * t,
                a[1] + (b[1] - a[1]) * t,
                a[2] + (b[2] - a[2]) * t
        };
    }

    private void vertex(VertexConsumer consumer, Vector4f src, float offsetX, float offsetY, float[] color, float alpha) {
        // The NDC offset is multiplied by w so it survives the later perspective divide unchanged;
        // the result is mapped back through the inverse and divided by its own w.
        Vector4f clip = clipToBuffer.transform(new Vector4f(
                src.x + offsetX * src.w,
                src.y + offsetY * src.w,
                src.z,
                src.w
        ));
        consumer.m_5483_(clip.x / clip.w, clip.y / clip.w, clip.z / clip.w)
                .m_85950_(color[0], color[1], color[2], alpha)
                .m_5752_();
    }
}
