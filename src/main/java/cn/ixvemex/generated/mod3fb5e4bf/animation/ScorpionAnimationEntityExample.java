/*
 * Runs three animation countdowns (sting, claw slam, harden) on a monster and copies them into
 * synced entity data. A start method sets one counter to its duration from ScorpionAnimationState
 * and pushes all three values. Each tick, the side that owns the countdown lowers every counter by
 * one and pushes the values again. The reading side copies the synced values into the public
 * fields, and the getters pick the synced value or the field depending on the level's f_46443_
 * flag.
 */
package cn.ixvemex.generated.mod3fb5e4bf.animation;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class ScorpionAnimationEntityExample extends Monster implements ScorpionAnimationState {
    /**
     * Three integer keys registered against this class; m_8097_ must define each one with a start
     * value before any read or write through f_19804_.
     */
    private static final EntityDataAccessor<Integer> STING_TICKS =
            SynchedEntityData.m_135353_(ScorpionAnimationEntityExample.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> CLAW_SLAM_TICKS =
            SynchedEntityData.m_135353_(ScorpionAnimationEntityExample.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HARDEN_TICKS =
            SynchedEntityData.m_135353_(ScorpionAnimationEntityExample.class, EntityDataSerializers.f_135028_);

    public int stingTicks;
    public int clawSlamTicks;
    public int hardenTicks;

    @SuppressWarnings("unchecked")
    protected ScorpionAnimationEntityExample(EntityType<? extends Monster> entityType, Level level) {
        // The raw cast lets the wider wildcard type reach the superclass constructor, and the
        // resulting unchecked warning is suppressed above.
        super((EntityType) entityType, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(STING_TICKS, 0);
        this.f_19804_.m_135372_(CLAW_SLAM_TICKS, 0);
        this.f_19804_.m_135372_(HARDEN_TICKS, 0);
    }

    @Override
    public void m_8119_() {
        if (this.m_9236_().f_46443_) {
            this.stingTicks = (Integer) this.f_19804_.m_135370_(STING_TICKS);
            this.clawSlamTicks = (Integer) this.f_19804_.m_135370_(CLAW_SLAM_TICKS);
            this.hardenTicks = (Integer) this.f_19804_.m_135370_(HARDEN_TICKS);
        } else {
            // Each counter stops at 0 and never goes negative, so 0 means idle, which is what
            // canStartAnimation tests for.
            if (this.stingTicks > 0) {
                this.stingTicks--;
            }
            if (this.clawSlamTicks > 0) {
                this.clawSlamTicks--;
            }
            if (this.hardenTicks > 0) {
                this.hardenTicks--;
            }
        }
        super.m_8119_();
        // Once m_21224_ reports true, the counters are cleared after super.m_8119_ runs. The
        // values are pushed every tick so the synced copy follows the countdown: a sting set to 27
        // reaches 0 after 27 ticks.
        if (!this.m_9236_().f_46443_) {
            if (this.m_21224_()) {
                this.hardenTicks = 0;
                this.clawSlamTicks = 0;
                this.stingTicks = 0;
            }
            this.syncAnimationTicks();
        }
    }

    public boolean startSting() {
        if (!this.canStartAnimation()) {
            return false;
        }
        // Only one animation runs at a time, because canStartAnimation requires all three counters
        // to be 0.
        this.stingTicks = STING_DURATION;
        this.syncAnimationTicks();
        return true;
    }

    public boolean startClawSlam() {
        if (!this.canStartAnimation()) {
            return false;
        }
        this.clawSlamTicks = CLAW_DURATION;
        this.syncAnimationTicks();
        return true;
    }

    public boolean startHarden() {
        if (!this.canStartAnimation()) {
            return false;
        }
        this.hardenTicks = HARDEN_DURATION;
        this.syncAnimationTicks();
        return true;
    }

    public void cancelAnimation() {
        // Does nothing on the reading side, so synced values are written only where the countdown
        // runs.
        if (this.m_9236_().f_46443_) {
            return;
        }
        this.hardenTicks = 0;
        this.clawSlamTicks = 0;
        this.stingTicks = 0;
        this.syncAnimationTicks();
    }

    private boolean canStartAnimation() {
        return !this.m_9236_().f_46443_
                && !this.m_21224_()
                && this.stingTicks == 0
                && this.clawSlamTicks == 0
                && this.hardenTicks == 0;
    }

    private void syncAnimationTicks() {
        this.f_19804_.m_135381_(STING_TICKS, this.stingTicks);
        this.f_19804_.m_135381_(CLAW_SLAM_TICKS, this.clawSlamTicks);
        this.f_19804_.m_135381_(HARDEN_TICKS, this.hardenTicks);
    }

    @Override
    public int getStingTicks() {
        // Reads the synced value directly on that side, because the local field is only refreshed
        // once per tick.
        return this.m_9236_().f_46443_ ? (Integer) this.f_19804_.m_135370_(STING_TICKS) : this.stingTicks;
    }

    @Override
    public int getClawSlamTicks() {
        return this.m_9236_().f_46443_ ? (Integer) this.f_19804_.m_135370_(CLAW_SLAM_TICKS) : this.clawSlamTicks;
    }

    @Override
    public int getHardenTicks() {
        return this.m_9236_().f_46443_ ? (Integer) this.f_19804_.m_135370_(HARDEN_TICKS) : this.hardenTicks;
    }
}
