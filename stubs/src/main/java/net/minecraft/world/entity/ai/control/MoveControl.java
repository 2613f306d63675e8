// Stand-in for Minecraft's MoveControl (not the real game): holds a wanted position and each tick steps the mob toward it by speed × its movement attribute.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_; // mob
    protected double f_24975_; // wantedX
    protected double f_24976_; // wantedY
    protected double f_24977_; // wantedZ
    protected double f_24978_; // speedModifier
    protected Operation f_24981_ = Operation.WAIT; // operation

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) { // setWantedPosition
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        this.f_24981_ = Operation.MOVE_TO;
    }

    /** tick: one step toward the wanted position (through the air for a flyer or a mob without
     *  gravity, else along the ground), turning the mob to face it; the wish is used up. */
    public void m_8126_() {
        if (f_24981_ != Operation.MOVE_TO) return;
        f_24981_ = Operation.WAIT;
        boolean flying = f_24974_.m_20068_() || f_24974_ instanceof FlyingMob;
        double dx = f_24975_ - f_24974_.m_20185_();
        double dy = flying ? f_24976_ - f_24974_.m_20186_() : 0.0D;
        double dz = f_24977_ - f_24974_.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance < 1.0E-4D) return;
        double speed = f_24978_ * attribute(flying ? Attributes.f_22280_ : Attributes.f_22279_);
        double step = Math.min(distance, speed) / distance;
        f_24974_.m_6034_(f_24974_.m_20185_() + dx * step, f_24974_.m_20186_() + dy * step, f_24974_.m_20189_() + dz * step);
        if (dx * dx + dz * dz > 1.0E-6D) {
            float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
            f_24974_.m_146922_(yaw);
            f_24974_.f_20883_ = yaw;
        }
    }

    /** The mob's value of an attribute, or movement speed when it has none (flying speed on a walker). */
    private double attribute(Attribute attribute) {
        AttributeInstance instance = f_24974_.m_21051_(attribute);
        if (instance == null && attribute != Attributes.f_22279_) instance = f_24974_.m_21051_(Attributes.f_22279_);
        return instance == null ? 0.0D : instance.m_22135_();
    }

    public enum Operation {
        WAIT, MOVE_TO
    }
}
