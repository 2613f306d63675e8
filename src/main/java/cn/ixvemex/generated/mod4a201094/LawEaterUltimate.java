package cn.ixvemex.generated.mod4a201094;

/**
 * Timeline of the ultimate (action 11). It lasts releaseDuration(ULTIMATE) = 36 ticks and strikes
 * on three beats whose damage fractions add up to the whole configured ultimate damage:
 * 15% at tick 4, 25% at tick 12 and 60% at tick 20 (the final, heavy beat).
 */
public final class LawEaterUltimate {
    /** 三段结算所在的动作 tick。 */
    public static final int[] BEAT_TICKS = {4, 12, 20};
    /** 三段伤害占比，合计为 1。 */
    public static final double[] BEAT_FRACTIONS = {0.15, 0.25, 0.60};
    /** Tick of the last beat; the pose reaches its strike point here. */
    public static final int FINAL_BEAT = 20;

    /**
     * Share of the ultimate damage dealt on this action tick, or 0 when the tick is not a beat.
     */
    public static double damageFraction(int tick) {
        for (int i = 0; i < BEAT_TICKS.length; i++) if (BEAT_TICKS[i] == tick) return BEAT_FRACTIONS[i];
        return 0.0;
    }

    /**
     * Clip progress for the ultimate pose, 0..1 over the 36 ticks. The wind-up builds through the
     * first two beats and reaches the clips' strike point (0.7) on the final beat at tick 20; the
     * remaining 16 ticks recover to 1.
     */
    public static float poseProgress(float age) {
        return QuetzalMotion.cycle(age, 0.0F, FINAL_BEAT, QuetzalEntity.releaseDuration(QuetzalEntity.ULTIMATE));
    }

    private LawEaterUltimate() {
    }
}
