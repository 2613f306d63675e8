package cn.ixvemex.generated.bboss9;

/**
 * 黑日各阶段的平衡表：后门伤害抗性、其余伤害倍率、单击上限（核心上限的比例）。
 *
 * <p>Phase 1 takes damage as dealt; phase 2 (the seraph) takes a quarter less from ordinary
 * damage and resists a quarter of back-door damage. Any phase outside 1..2 reads as the nearest
 * one.
 */
public final class BossBalance {

    /** Indexed by phase - 1. */
    private static final float[] BACKDOOR_RESISTANCE = {0.0f, 0.25f};
    private static final float[] DAMAGE_MULTIPLIER = {1.0f, 0.75f};
    /** Example: coreMax 1200 in phase 1 allows at most 60 per hit; coreMax 2400 in phase 2, 96. */
    private static final float[] HIT_CAP = {0.05f, 0.04f};

    private BossBalance() {}

    private static int row(int phase) {
        return Math.max(0, Math.min(BACKDOOR_RESISTANCE.length - 1, phase - 1));
    }

    /** The share (0..1) of back-door damage (rend, heat death) that the core shrugs off. */
    public static float backdoorResistance(int phase) {
        return BACKDOOR_RESISTANCE[row(phase)];
    }

    /** The factor applied to every other kind of damage. */
    public static float damageMultiplier(int phase) {
        return DAMAGE_MULTIPLIER[row(phase)];
    }

    /** The most one hit may take off the core, as a fraction of coreMax. */
    public static float hitCap(int phase) {
        return HIT_CAP[row(phase)];
    }
}
