// Stand-in for Minecraft's LookControl (not the real game): a point to look at; each tick turns the head and pitch toward it within the given speeds.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_; // mob
    protected float f_24938_; // yMaxRotSpeed
    protected float f_24939_; // xMaxRotAngle
    protected int f_186068_; // lookAtCooldown
    protected double f_24941_; // wantedX
    protected double f_24942_; // wantedY
    protected double f_24943_; // wantedZ

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) { // setLookAt(entity)
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) { // setLookAt
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMaxRotSpeed;
        this.f_24939_ = xMaxRotAngle;
        this.f_186068_ = 2;
    }

    /** tick: while a look is wanted, turn yHeadRot and xRot toward the point by at most the speeds. */
    public void m_8128_() {
        if (f_186068_ <= 0) return;
        f_186068_--;
        double dx = f_24941_ - f_24937_.m_20185_();
        double dy = f_24942_ - f_24937_.m_20188_();
        double dz = f_24943_ - f_24937_.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5D) {
            float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
            f_24937_.f_20885_ = turn(f_24937_.f_20885_, yaw, f_24938_);
        }
        if (horizontal > 1.0E-5D || Math.abs(dy) > 1.0E-5D) {
            float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0D / Math.PI);
            f_24937_.m_146926_(turn(f_24937_.m_146909_(), pitch, f_24939_));
        }
    }

    private static float turn(float from, float to, float max) {
        float delta = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, delta));
    }
}
