/*
 * Keeps smoothed flight state for a winged body and turns it into wing animation values. Each tick
 * call eases bank, speed and climb toward targets taken from yaw and movement speeds, and advances
 * a wrapped wing phase whose rate grows with speed and climb. The getters interpolate between the
 * previous and current tick by a clamped partial tick. The static helpers shape a phase in [0,1)
 * into stroke, recovery, lift and feather-lag curves, and give fade and timing envelopes measured
 * in ticks.
 */
package cn.ixvemex.generated.mod4a201094;

public final class QuetzalMotion {

    private float bank;
    private float previousBank;
    private float speed;
    private float previousSpeed;
    private float climb;
    private float previousClimb;
    private double wingPhase;
    private double previousWingPhase;
    private float wingStep;
    /**
     * Starts at the rest rate of one flap per 34 ticks, the value targetRate gives at zero speed
     * and climb.
     */
    private float wingRate = 1.0F / 34.0F;

    /**
     * Steps forward from previousWingPhase by the last step instead of lerping toward wingPhase,
     * so a wrap from 0.97 to 0.02 reads as 0.97 + 0.05 * t, not a backward sweep.
     */
    public float wingPhase(float partialTick) {
        return wrapPhase(previousWingPhase
                + wingStep * Math.max(0.0F, Math.min(1.0F, partialTick)));
    }

    private static float wrapPhase(double phase) {
        return (float) (phase - Math.floor(phase));
    }

    public static float tierPhase(float phase, int tier) {
        // Each tier lags the one before by 0.055 of a cycle; tier 2 at phase 0.05 gives -0.06,
        // which wraps to 0.94.
        return wrapPhase(phase - tier * 0.055F);
    }

    /**
     * Quintic smootherstep 6x^5 - 15x^4 + 10x^3, flat in slope and curvature at both ends, so the
     * stroke reverses without a jolt.
     */
    private static float soft(float value) {
        value = Math.max(0.0F, Math.min(1.0F, value));
        return value * value * value * (value * (value * 6.0F - 15.0F) + 10.0F);
    }

    public static final float DOWNSTROKE_END = 0.42F;

    /** Ranges over [-1, +1]: rises up to DOWNSTROKE_END, then falls back over the rest of the phase. */
    public static float wingStroke(float phase) {
        phase = wrapPhase(phase);
        return phase < DOWNSTROKE_END
                ? -1.0F + 2.0F * soft(phase / DOWNSTROKE_END)
                : 1.0F - 2.0F * soft((phase - DOWNSTROKE_END) / (1.0F - DOWNSTROKE_END));
    }

    public static float wingRecovery(float phase) {
        phase = wrapPhase(phase);
        if (phase <= DOWNSTROKE_END) {
            return 0.0F;
        }
        // Sine squared peaks at 1 halfway through the upstroke, at phase 0.71.
        float recovery = (float)
                Math.sin(Math.PI * (phase - DOWNSTROKE_END) / (1.0F - DOWNSTROKE_END));
        return recovery * recovery;
    }

    public static float wingWeight(float ultimate, float collapse) {
        // Full ultimate leaves 0.25, full collapse leaves 0.15, and both together leave 0.0375.
        return (1.0F - smooth(ultimate) * 0.75F) * (1.0F - smooth(collapse) * 0.85F);
    }

    public static float wingAmplitude(int tier, float speed, float climb) {
        // Degrees, as the RAD factor in featherLag shows: tier 0 swings 27 and tier 1 swings 23;
        // full speed scales this by 0.88, and climb up to 1.22, while descent adds nothing.
        return (27.0F - tier * 4.0F) * (1.0F - 0.12F * speed + 0.22F * Math.max(0.0F, climb));
    }

    public static float featherLag(float phase, int feather, float amplitude, float weight) {
        // Feathers further out trail by an extra 0.012 of a cycle each, so the lag is zero
        // wherever the stroke is flat.
        return (wingStroke(phase - 0.055F - feather * 0.012F) - wingStroke(phase))
                * amplitude * 0.38F * weight * RAD;
    }

    /**
     * Paired with rotatedY, this gives the standard counterclockwise rotation of (x, y) by angle
     * radians.
     */
    public static float rotatedX(float x, float y, float angle) {
        return x * (float) Math.cos(angle) - y * (float) Math.sin(angle);
    }

    public static float rotatedY(float x, float y, float angle) {
        return x * (float) Math.sin(angle) + y * (float) Math.cos(angle);
    }

    public static float wingLift(float phase) {
        return (wingStroke(phase - 0.100F)
                + 0.65F * wingStroke(phase - 0.155F)
                + 0.40F * wingStroke(phase - 0.210F)) / 2.05F;
    }

    private static final float RAD = 0.017453292F;

    public static float smooth(float value) {
        value = Math.max(0.0F, Math.min(1.0F, value));
        return value * value * (3.0F - 2.0F * value);
    }

    // 开头 3 tick 淡入，结束前 6 tick 淡出
    public static float envelope(float age, float duration) {
        // With duration 20 the value is full from age 3 to 14 and reaches 0 at age 20.
        return smooth(age / 3.0F) * (1.0F - smooth((age - duration + 6.0F) / 6.0F));
    }

    // 起点到中点推进到 0.7，中点到终点推进余下的 0.3；窗口之外钳制为 0 或 1
    public static float cycle(float age, float enter, float mid, float exit) {
        if (age <= enter) {
            return 0.0F;
        }
        if (age >= exit) {
            return 1.0F;
        }
        // With enter 0, mid 10 and exit 20, age 5 gives 0.35 and age 15 gives 0.85.
        return age <= mid
                ? 0.7F * (age - enter) / (mid - enter)
                : 0.7F + 0.3F * (age - mid) / (exit - mid);
    }

    // 从 start 起的 attack tick 内由 1 平滑衰减到 0，窗口外为 0
    public static float beat(float age, float start, float attack) {
        if (age < start || age >= start + attack) {
            return 0.0F;
        }
        return 1.0F - smooth((age - start) / attack);
    }

    public void tick(float yawSpeed, double horizontalSpeed, double verticalSpeed) {
        previousBank = bank;
        previousSpeed = speed;
        previousClimb = climb;
        // Speeds above 4 per tick make speed and climb ease toward zero instead of following the
        // measured motion.
        boolean jump = horizontalSpeed > 4.0 || Math.abs(verticalSpeed) > 4.0;
        // Each value closes a fixed share of its gap per tick; yaw 10 is clamped to 7, so bank
        // rises from 0 to 1.54.
        bank += (Math.max(-7.0F, Math.min(7.0F, yawSpeed)) - bank) * 0.22F;
        // A horizontal speed of 0.55 counts as full speed 1.
        speed += ((jump ? 0.0F : (float) Math.min(1.0, horizontalSpeed / 0.55)) - speed) * 0.25F;
        // A vertical speed of plus or minus 0.40 maps to climb of plus or minus 1.
        climb += ((jump ? 0.0F : (float) Math.max(-1.0, Math.min(1.0, verticalSpeed / 0.40))) - climb)
                * 0.18F;
        previousWingPhase = wingPhase;
        // At full speed and climb this is 1.34 / 34, about one flap per 25 ticks.
        float targetRate = (1.0F + 0.18F * speed + 0.16F * Math.max(0.0F, climb))
                / 34.0F;
        wingRate += (targetRate - wingRate) * 0.16F;
        wingStep = wingRate;
        // Phase and step never go negative here, so the remainder keeps the phase in [0, 1).
        wingPhase = (wingPhase + wingStep) % 1.0;
    }

    public float bank(float partialTick) {
        return lerp(previousBank, bank, partialTick);
    }

    public float speed(float partialTick) {
        return lerp(previousSpeed, speed, partialTick);
    }

    public float climb(float partialTick) {
        return lerp(previousClimb, climb, partialTick);
    }

    private static float lerp(float previous, float current, float partialTick) {
        return previous + (current - previous) * Math.max(0.0F, Math.min(1.0F, partialTick));
    }
}
