/*
 * Lists the boss's skills, each with windup, active time, cooldown and group values that
 * SkillRotation reads. Ordinals serve as ids through byId and as indexes into SkillRotation's
 * arrays, so entries must keep their order.
 */
package cn.ixvemex.generated.staticcarcass;

import java.util.Locale;

public enum SkillId {
    /**
     * Only OBSERVATION has a windup (140); every other skill releases at age 0. Groups -1 and 3
     * lie outside the 0 to 2 groups that SkillRotation's group and overdue picks scan.
     */
    NONE(0, 0, 0, 0), EDGE_VOLLEY(0, 8, 16, 0), COLLAPSE(0, 28, 100, 0), WHEEL(0, 24, 80, 1),
    GRAVITY_WELL(0, 36, 140, 1), LIGHT_EROSION(0, 8, 240, 2), DEVOUR(0, 40, 200, 2),
    HUE_TEAR(0, 18, 60, 0), POLLUTION(0, 200, 0, -1), EDGE_RIFT(0, 10, 100, 2),
    TRIPLE_RIFT(0, 12, 160, 2), STASIS(0, 8, 240, 2), OBSERVATION(140, 20, 400, 3),
    CHARGE(0, 14, 48, 0);

    public final int windup;
    public final int active;
    public final int cooldown;
    public final int group;

    SkillId(int windup, int active, int cooldown, int group) {
        this.windup = windup;
        this.active = active;
        this.cooldown = cooldown;
        this.group = group;
    }

    public int duration() { return windup + active; }
    public boolean releaseAt(int age) { return age == windup; }
    public int recoveryTicks() { return this == OBSERVATION ? 12 : 0; }
    public boolean followsCaster() {
        return this == COLLAPSE || this == WHEEL || this == GRAVITY_WELL || this == DEVOUR;
    }
    public boolean allowsPursuit() { return this != OBSERVATION; }
    public String key() { return "skill.eternity." + name().toLowerCase(Locale.ROOT); }

    public static SkillId byId(int id) {
        // Out-of-range ids, negatives included, fall back to NONE.
        return id >= 0 && id < values().length ? values()[id] : NONE;
    }

    public float damage(float maxHealth) {
        // Non-finite health counts as 20000, negatives as 0, and larger values are capped at
        // 20000: 500 gives EDGE_VOLLEY 25 + 50 = 75, while one million gives 2025.
        float safe = Float.isFinite(maxHealth) ? Math.max(0, maxHealth) : 20000;
        safe = Math.min(safe, 20000);
        return switch (this) {
            case EDGE_VOLLEY -> 25 + 0.10f * safe;
            case COLLAPSE -> 40 + 0.15f * safe;
            case WHEEL -> 15 + 0.06f * safe;
            case GRAVITY_WELL -> 3 + 0.02f * safe;
            case DEVOUR -> 80 + 0.40f * safe;
            case HUE_TEAR -> 30 + 0.12f * safe;
            case EDGE_RIFT -> 60 + 0.25f * safe;
            case TRIPLE_RIFT -> 50 + 0.20f * safe;
            case CHARGE -> 45 + 0.18f * safe;
            case POLLUTION -> 0.02f * safe;
            default -> 0;
        };
    }
}
