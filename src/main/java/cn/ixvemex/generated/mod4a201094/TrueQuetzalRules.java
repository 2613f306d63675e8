/*
 * Stateless rules for the encounter: phase thresholds from health, law stacking with a one-time
 * relic refusal at the last law, clamped meter arithmetic and per-tick meter gain.
 */
package cn.ixvemex.generated.mod4a201094;

public final class TrueQuetzalRules {
    public static final int OMEN_TICKS = 60;
    public static final int EXECUTION_WARNING_TICKS = 60;
    public static final int ARENA_RADIUS = 48;
    public static final int MAX_LAWS = 5;
    public static final int MAX_METER = 100;

    /**
     * Boundaries count toward the higher phase: 0.70 gives 2, 0.35 gives 3.
     */
    public static int phase(float healthFraction) {
        return healthFraction <= 0.35F ? 3 : healthFraction <= 0.70F ? 2 : 1;
    }

    /**
     * A negative current is treated as 0; only the step reaching MAX_LAWS can be refused.
     */
    public static int nextLaw(int current, boolean sovereignty, boolean immuneUsed) {
        int next = Math.min(MAX_LAWS, Math.max(0, current) + 1);
        return next == MAX_LAWS && sovereignty && !immuneUsed ? current : next;
    }

    public static int meter(int current, int gain) {
        // Widening to long keeps a large gain from overflowing before the clamp to 0..100.
        return (int) Math.min(MAX_METER, Math.max(0L, (long) current + gain));
    }

    // Spreads a full meter evenly over the configured number of seconds.
    public static int meterGain(int encounter, int scheduleSec) {
        // Each tick adds the change in floor(now*100/required), so gains telescope to exactly 100
        // at tick required; at 30 seconds (600 ticks), 1 is added every sixth tick.
        long required = Math.max(1L, scheduleSec * 20L);
        long now = Math.max(1, encounter);
        long before = (now - 1L) * MAX_METER / required;
        return (int) (now * MAX_METER / required - before);
    }

    public static boolean restoreFlight(boolean grantedByLaw, boolean currentlyGranted,
                                        boolean statePunished, boolean equipmentUnchanged) {
        // True whenever the law grants flight; otherwise only if not currently granted, punished
        // and equipment unchanged.
        return grantedByLaw || !currentlyGranted && statePunished && equipmentUnchanged;
    }

    private TrueQuetzalRules() {
    }
}
