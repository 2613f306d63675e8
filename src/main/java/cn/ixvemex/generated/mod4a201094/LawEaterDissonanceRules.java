package cn.ixvemex.generated.mod4a201094;

/**
 * Pure stack arithmetic for Dissonance, kept apart from the NBT bookkeeping in
 * LawEaterDissonance so the HUD and the server agree on the same numbers.
 */
public final class LawEaterDissonanceRules {
    /** 失律层数上限。 */
    public static final int MAX_STACKS = 10;

    /**
     * Linear bonus on the marked boss's damage: 1 + stacks × perStack. Ten stacks at the default
     * 0.3 give 4×; a negative or non-finite perStack adds nothing.
     */
    public static float damageMultiplier(int stacks, double perStack) {
        double step = Double.isFinite(perStack) ? Math.max(0.0, perStack) : 0.0;
        return (float) (1.0 + clampStacks(stacks) * step);
    }

    /**
     * One stack per cast: further hits from the same cast (multi-hit skills, the feather rays)
     * leave the count unchanged.
     */
    public static int afterHit(int stacks, boolean newCast) {
        int current = clampStacks(stacks);
        return newCast ? Math.min(MAX_STACKS, current + 1) : current;
    }

    /** Stored counts come from NBT and may be edited, so they are read through this. */
    public static int clampStacks(int stacks) {
        return Math.max(0, Math.min(MAX_STACKS, stacks));
    }

    /**
     * Out-of-combat timer for one boss entry. While the victim is engaged with that boss the timer
     * stays at 0; otherwise it counts up by one tick and stops at decayTicks, where the caller
     * removes a stack and restarts it.
     */
    public static int advanceQuietTicks(int quiet, boolean engaged, int decayTicks) {
        if (engaged) return 0;
        int limit = Math.max(1, decayTicks);
        return Math.min(limit, Math.max(0, quiet) + 1);
    }

    private LawEaterDissonanceRules() {
    }
}
