/*
 * Fixed tick timings for the scorpion's animations, whose derived totals the entity uses as
 * countdown start values.
 */
package cn.ixvemex.generated.mod3fb5e4bf.animation;

public interface ScorpionAnimationState {
    float TICKS_PER_SECOND = 20.0F;

    float IDLE_TAIL_PERIOD = 40.0F;

    float IDLE_CLAW_PERIOD = 10.0F;

    float STING_RAISE = 10.0F;
    float STING_SEGMENT_DELAY = 1.5999999F;
    float STING_HOLD = 6.0F;
    float STING_STRIKE = 3.0F;
    float STING_RETURN = 8.0F;
    /**
     * 10 + 6 + 3 + 8 = 27 ticks; STING_SEGMENT_DELAY is not part of the total.
     */
    int STING_DURATION = (int) (STING_RAISE + STING_HOLD + STING_STRIKE + STING_RETURN);

    float CLAW_PULL = 5.0F;
    float CLAW_SWING = 3.0F;
    float CLAW_RETURN = 7.0F;
    float CLAW_SIDE_DURATION = CLAW_PULL + CLAW_SWING + CLAW_RETURN;
    float CLAW_LEFT_DELAY = 4.0F;
    /**
     * One side takes 5 + 3 + 7 = 15 ticks and the left side starts 4 ticks later, giving 19.
     */
    int CLAW_DURATION = (int) (CLAW_SIDE_DURATION + CLAW_LEFT_DELAY);

    float HARDEN_PULSE = 10.0F;
    /**
     * Eight pulses of 10 ticks make 80 ticks, which is 4 seconds at TICKS_PER_SECOND.
     */
    int HARDEN_DURATION = (int) (HARDEN_PULSE * 8.0F);

    float DEATH_FALL = 10.0F;
    float DEATH_HOLD = 4.0F;
    float DEATH_RETURN = 6.0F;
    float DEATH_DURATION = DEATH_FALL + DEATH_HOLD + DEATH_RETURN;
    float DEATH_CLAW_OPEN = 4.0F;

    int getStingTicks();
    int getClawSlamTicks();
    int getHardenTicks();
}
