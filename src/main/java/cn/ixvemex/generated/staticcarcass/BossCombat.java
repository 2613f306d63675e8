/*
 * Holds the tuning numbers and the stateless decision math for a boss fight. castRange and
 * canBegin decide whether a skill may start from the distance, height gap and line of sight,
 * followUps lists the skills offered after a finished one, and chargeDirection and flightVelocity
 * turn aim and positions into motion vectors. Every method reads only its arguments and the
 * constants, so callers may use them in any order.
 */
package cn.ixvemex.generated.staticcarcass;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class BossCombat {
    public static final double FOLLOW_RANGE = 96.0D;
    public static final double ENGAGE_RANGE = 36.0D;
    public static final double HOVER_DISTANCE = 7.0D;
    public static final double CHASE_SPEED = 0.52D;
    public static final double FAR_CHASE_SPEED = 0.68D;
    public static final double VERTICAL_SPEED = 0.38D;
    public static final double VOLLEY_LENGTH = 72.0D;
    public static final double VOLLEY_WIDTH = 3.0D;
    public static final double COLLAPSE_PULL = 16.0D;
    public static final double COLLAPSE_BURST = 22.0D;
    public static final double WHEEL_RADIUS = 18.0D;
    public static final double GRAVITY_RADIUS = 36.0D;
    public static final double GRAVITY_CORE = 7.0D;
    public static final double DEVOUR_RADIUS = 26.0D;
    public static final double DEVOUR_CORE = 7.0D;
    public static final double HUE_LENGTH = 56.0D;
    public static final double HUE_WIDTH = 4.0D;
    public static final double HUE_RESIDUE = 3.5D;
    public static final double RIFT_LENGTH = 64.0D;
    public static final double RIFT_WIDTH = 4.5D;
    public static final double TRIPLE_OFFSET = 6.0D;
    public static final double FIELD_RADIUS = 64.0D;
    public static final double POLLUTION_RADIUS = 10.0D;
    public static final double OBSERVATION_RADIUS = 20.0D;
    /**
     * CHARGE_RANGE equals the 30 that castRange gives CHARGE, and canBegin enforces
     * CHARGE_MIN_RANGE as the floor, so a charge starts only between 5 and 30.
     */
    public static final double CHARGE_RANGE = 30.0D;
    public static final double CHARGE_MIN_RANGE = 5.0D;
    public static final double CHARGE_SPEED = 2.15D;
    public static final double CHARGE_HIT_PADDING = 1.25D;
    public static final int COLLAPSE_BURST_TICK = 20;
    public static final int GRAVITY_REVERSE_TICK = 24;
    public static final int WHEEL_HIT_INTERVAL = 6;
    public static final int HUE_RESIDUE_TICKS = 60;
    public static final int MIDDLE_INTERVAL = 60;
    public static final int MAJOR_INTERVAL = 100;

    /**
     * NONE and POLLUTION get 0, and any id not named here falls back to ENGAGE_RANGE of 36.
     */
    public static double castRange(SkillId id) {
        return switch (id) {
            case NONE, POLLUTION -> 0.0D;
            case COLLAPSE -> 15.0D;
            case WHEEL -> 17.0D;
            case DEVOUR -> 24.0D;
            case OBSERVATION -> 18.0D;
            case GRAVITY_WELL -> 34.0D;
            case TRIPLE_RIFT -> 30.0D;
            case CHARGE -> 30.0D;
            default -> ENGAGE_RANGE;
        };
    }

    public static boolean canBegin(SkillId id, double distance, double heightDifference, boolean visible) {
        // The height gap is checked as an absolute value, so the boss may be above or below: a
        // HUE_TEAR with a gap of -3.0 fails because 3.0 exceeds 2.8, while skills not named here
        // accept up to 8.
        double verticalLimit = switch (id) {
            case EDGE_RIFT, TRIPLE_RIFT -> 4.8D;
            case HUE_TEAR -> 2.8D;
            default -> 8.0D;
        };
        // NONE and POLLUTION can never begin. TRIPLE_RIFT also needs distance 6 or more, so one at
        // distance 5 fails although it is inside its range of 30.
        return id != SkillId.NONE && id != SkillId.POLLUTION && visible
                && Math.abs(heightDifference) <= verticalLimit && distance <= castRange(id)
                && (id != SkillId.TRIPLE_RIFT || distance >= 6.0D)
                && (id != SkillId.CHARGE || distance >= CHARGE_MIN_RANGE);
    }

    /**
     * Gives the ordered candidates after previous; any other skill gets an empty list, meaning no
     * follow-up is offered.
     */
    public static List<SkillId> followUps(SkillId previous, double distance) {
        return switch (previous) {
            // The COLLAPSE range of 15 is the split: at distance 10 the set led by COLLAPSE is
            // offered, at 20 the set led by CHARGE.
            case EDGE_VOLLEY -> distance <= castRange(SkillId.COLLAPSE)
                    ? List.of(SkillId.COLLAPSE, SkillId.WHEEL, SkillId.HUE_TEAR, SkillId.EDGE_RIFT)
                    : List.of(SkillId.CHARGE, SkillId.HUE_TEAR, SkillId.EDGE_RIFT, SkillId.GRAVITY_WELL);
            case COLLAPSE -> List.of(SkillId.HUE_TEAR, SkillId.EDGE_RIFT, SkillId.EDGE_VOLLEY);
            case HUE_TEAR -> List.of(SkillId.EDGE_RIFT, SkillId.WHEEL, SkillId.EDGE_VOLLEY);
            case EDGE_RIFT -> List.of(SkillId.TRIPLE_RIFT, SkillId.WHEEL, SkillId.EDGE_VOLLEY);
            case TRIPLE_RIFT, WHEEL -> List.of(SkillId.EDGE_VOLLEY, SkillId.HUE_TEAR, SkillId.COLLAPSE);
            case GRAVITY_WELL -> List.of(SkillId.DEVOUR, SkillId.COLLAPSE, SkillId.WHEEL, SkillId.HUE_TEAR);
            case DEVOUR -> List.of(SkillId.COLLAPSE, SkillId.WHEEL, SkillId.TRIPLE_RIFT, SkillId.EDGE_VOLLEY);
            case LIGHT_EROSION -> List.of(SkillId.TRIPLE_RIFT, SkillId.EDGE_RIFT, SkillId.WHEEL, SkillId.EDGE_VOLLEY);
            case STASIS -> List.of(SkillId.GRAVITY_WELL, SkillId.DEVOUR, SkillId.EDGE_RIFT, SkillId.HUE_TEAR);
            case CHARGE -> List.of(SkillId.COLLAPSE, SkillId.WHEEL, SkillId.HUE_TEAR, SkillId.EDGE_RIFT);
            default -> List.of();
        };
    }

    /**
     * When the horizontal part is nearly zero, fallbackAngle is read in radians by Math.cos and
     * Math.sin, so an angle of 0 yields (1, 0, 0).
     */
    public static Vec3 chargeDirection(Vec3 aimDirection, float fallbackAngle) {
        Vec3 horizontal = new Vec3(aimDirection.f_82479_, 0.0D, aimDirection.f_82481_);
        // Aim is (almost) vertical: use the fallback angle as the horizontal heading
        if (horizontal.m_82556_() < 0.00000001D) {
            return new Vec3(Math.cos(fallbackAngle), 0.0D, Math.sin(fallbackAngle));
        }
        return horizontal.m_82541_();
    }

    /**
     * Builds a chase velocity toward the player and combines each axis with previous through
     * Mth.m_14139_ at 0.45.
     */
    public static Vec3 flightVelocity(Vec3 bossPosition, Vec3 playerPosition, Vec3 previous) {
        Vec3 to = playerPosition.m_82546_(bossPosition);
        double horizontal = Math.hypot(to.f_82479_, to.f_82481_);
        // Speed is 0.22 per unit of horizontal distance up to a cap that rises past 16: at 2 it is
        // 0.44, at 10 it is capped to 0.52, at 20 to 0.68.
        double speed = Math.min(horizontal * 0.22D, horizontal > 16.0D ? FAR_CHASE_SPEED : CHASE_SPEED);
        // Under 0.01 the horizontal move is zero, which avoids dividing by an almost zero length.
        double x = horizontal < 0.01D ? 0.0D : to.f_82479_ / horizontal * speed;
        double z = horizontal < 0.01D ? 0.0D : to.f_82481_ / horizontal * speed;
        // The vertical target is the height gap times 0.22, given to Mth.m_14008_ with
        // VERTICAL_SPEED as its bounds, apart from the horizontal cap.
        return new Vec3(Mth.m_14139_(0.45D, previous.f_82479_, x),
                Mth.m_14139_(0.45D, previous.f_82480_, Mth.m_14008_(to.f_82480_ * 0.22D, -VERTICAL_SPEED, VERTICAL_SPEED)),
                Mth.m_14139_(0.45D, previous.f_82481_, z));
    }

    private BossCombat() {
    }
}
