// Stand-in for Minecraft's Vec3 (not the real game): an immutable double x, y, z with vector math.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0.0D, 0.0D, 0.0D); // ZERO

    public final double f_82479_; // x
    public final double f_82480_; // y
    public final double f_82481_; // z

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** directionFromRotation: the unit look vector for a pitch (xRot) and yaw (yRot) in degrees. */
    public static Vec3 m_82498_(float xRot, float yRot) {
        // The stub uses double-precision Math.sin and Math.cos, while Minecraft works in floats
        // through its Mth sine table, so results can differ slightly; for example, pitch 0 and yaw
        // 0 give about (0, 0, 1) in both, but the low digits need not match.
        double yaw = -yRot * (Math.PI / 180.0D) - Math.PI;
        double pitch = -xRot * (Math.PI / 180.0D);
        double horizontal = -Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_); } // add

    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); } // add

    public Vec3 m_82546_(Vec3 o) { return m_82492_(o.f_82479_, o.f_82480_, o.f_82481_); } // subtract

    public Vec3 m_82492_(double x, double y, double z) { return m_82520_(-x, -y, -z); } // subtract

    public Vec3 m_82490_(double factor) { return m_82542_(factor, factor, factor); } // scale

    public Vec3 m_82542_(double x, double y, double z) { return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z); } // multiply

    public double m_82526_(Vec3 o) { return f_82479_ * o.f_82479_ + f_82480_ * o.f_82480_ + f_82481_ * o.f_82481_; } // dot

    public Vec3 m_82537_(Vec3 o) { // cross
        return new Vec3(f_82480_ * o.f_82481_ - f_82481_ * o.f_82480_,
                f_82481_ * o.f_82479_ - f_82479_ * o.f_82481_,
                f_82479_ * o.f_82480_ - f_82480_ * o.f_82479_);
    }

    /** normalize: the zero vector for a length below 1.0E-4. */
    public Vec3 m_82541_() {
        double length = m_82553_();
        return length < 1.0E-4D ? f_82478_ : new Vec3(f_82479_ / length, f_82480_ / length, f_82481_ / length);
    }

    public double m_82553_() { return Math.sqrt(m_82556_()); } // length

    public double m_82556_() { return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_; } // lengthSqr

    public double m_165924_() { return Math.sqrt(m_165925_()); } // horizontalDistance

    public double m_165925_() { return f_82479_ * f_82479_ + f_82481_ * f_82481_; } // horizontalDistanceSqr

    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); } // distanceTo

    public double m_82557_(Vec3 o) { // distanceToSqr
        double dx = o.f_82479_ - f_82479_;
        double dy = o.f_82480_ - f_82480_;
        double dz = o.f_82481_ - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** lerp: this + (to - this) * delta. */
    public Vec3 m_165921_(Vec3 to, double delta) {
        return new Vec3(f_82479_ + (to.f_82479_ - f_82479_) * delta,
                f_82480_ + (to.f_82480_ - f_82480_) * delta,
                f_82481_ + (to.f_82481_ - f_82481_) * delta);
    }

    /** yRot: turned by the angle (radians) about the y axis. */
    public Vec3 m_82524_(float angle) {
        // As in directionFromRotation, this uses exact double trigonometry, whereas Minecraft's
        // yRot takes Mth's float table values, so turned vectors can differ from the game's in
        // their last digits.
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(f_82479_ * cos + f_82481_ * sin, f_82480_, f_82481_ * cos - f_82479_ * sin);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.f_82479_, f_82479_) == 0
                && Double.compare(v.f_82480_, f_82480_) == 0 && Double.compare(v.f_82481_, f_82481_) == 0;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(f_82479_);
        h = 31 * h + Double.doubleToLongBits(f_82480_);
        h = 31 * h + Double.doubleToLongBits(f_82481_);
        return (int) (h ^ (h >>> 32));
    }

    @Override
    public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
