// Stand-in for Minecraft's Vec2 (not the real game): a pair of floats, such as a rotation (x = pitch, y = yaw).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 f_82462_ = new Vec2(0.0F, 0.0F); // ZERO

    public final float f_82470_; // x
    public final float f_82471_; // y

    public Vec2(float x, float y) {
        this.f_82470_ = x;
        this.f_82471_ = y;
    }
}
