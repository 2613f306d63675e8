// Stand-in for Minecraft's ItemTransform (not the real game): rotation (degrees), translation and scale of an item in one display context.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemTransform {
    public static final ItemTransform f_111754_ = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F)); // NO_TRANSFORM
    public final Vector3f f_111755_; // rotation
    public final Vector3f f_111756_; // translation
    public final Vector3f f_111757_; // scale

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.f_111755_ = new Vector3f(rotation);
        this.f_111756_ = new Vector3f(translation);
        this.f_111757_ = new Vector3f(scale);
    }

    /** Applies the transform; the left hand mirrors it across x. */
    public void m_111763_(boolean leftHand, PoseStack pose) { // apply
        if (this == f_111754_) return;
        float flip = leftHand ? -1.0F : 1.0F;
        pose.m_252880_(flip * f_111756_.x(), f_111756_.y(), f_111756_.z());
        float deg = (float) Math.PI / 180.0F;
        pose.m_252781_(new Quaternionf().rotationXYZ(f_111755_.x() * deg, flip * f_111755_.y() * deg, flip * f_111755_.z() * deg));
        pose.m_85841_(f_111757_.x(), f_111757_.y(), f_111757_.z());
    }
}
