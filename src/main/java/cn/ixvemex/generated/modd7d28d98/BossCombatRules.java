package cn.ixvemex.generated.modd7d28d98;

/**
 * Rules the model bosses' server side and renderer share about their animations.
 */
public final class BossCombatRules {
    private BossCombatRules() {
    }

    /** Whether the named clip is an attack: "attack" or any clip named "attack…". */
    public static boolean isAttack(String animation) {
        return animation != null && animation.startsWith("attack");
    }
}
