// Stand-in for Minecraft's RangedAttackGoal (not the real game): while the mob has a live target, close in to the attack radius, look at it, and fire every interval when it can see it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private final double speedModifier;
    private final int attackInterval;
    private final float attackRadius;
    private LivingEntity target;
    private int attackTime = -1;
    private int seeTime;

    public RangedAttackGoal(RangedAttackMob mob, double speedModifier, int attackInterval, float attackRadius) {
        if (!(mob instanceof Mob asMob)) throw new IllegalArgumentException("RangedAttackGoal requires Mob implements RangedAttackMob");
        this.mob = asMob;
        this.rangedAttackMob = mob;
        this.speedModifier = speedModifier;
        this.attackInterval = attackInterval;
        this.attackRadius = attackRadius;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * The continue check is not overridden, so the goal ends once the target is gone or dead; the
     * game's goal also keeps running while its target lives and the path is unfinished.
     */
    @Override
    public boolean m_8036_() {
        LivingEntity candidate = mob.m_5448_();
        if (candidate == null || !candidate.m_6084_()) return false;
        target = candidate;
        return true;
    }

    @Override
    public void m_8041_() {
        target = null;
        seeTime = 0;
        attackTime = -1;
    }

    @Override
    public void m_8037_() {
        double distanceSqr = mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        boolean canSee = mob.m_142582_(target);
        seeTime = canSee ? Math.max(0, seeTime) + 1 : Math.min(0, seeTime) - 1;
        if (distanceSqr <= (double) (attackRadius * attackRadius) && seeTime >= 5) mob.m_21573_().m_26573_();
        else mob.m_21573_().m_5624_(target, speedModifier);
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (--attackTime == 0) {
            if (!canSee) return;
            float power = (float) Math.sqrt(distanceSqr) / attackRadius;
            rangedAttackMob.m_6504_(target, Math.max(0.1F, Math.min(1.0F, power)));
            attackTime = attackInterval;
        } else if (attackTime < 0) {
            attackTime = attackInterval;
        }
    }
}
