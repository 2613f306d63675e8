package cn.ixvemex.generated.mod3fb5e4bf.common.entity;

import cn.ixvemex.generated.mod3fb5e4bf.animation.ScorpionAnimationEntityExample;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * The giant scorpion. It hunts the nearest player, closes in and strikes with a claw slam, or a
 * sting when the claws are busy; below half health it hardens once, halving the damage it takes
 * while the harden animation runs.
 */
public class GiantScorpion extends ScorpionAnimationEntityExample {

    private boolean hardened;

    public GiantScorpion(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 80.0D)
                .m_22268_(Attributes.f_22281_, 9.0D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22278_, 0.6D);
    }

    /** Spawns on the surface, in the dark of any difficulty but peaceful. */
    public static boolean checkSpawnRules(EntityType<GiantScorpion> type, ServerLevelAccessor level, MobSpawnType spawnType,
                                          BlockPos pos, RandomSource random) {
        return level.m_6018_().m_46791_() != Difficulty.PEACEFUL;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    /** A strike plays the claw slam, or the sting while the claws are busy. */
    @Override
    public boolean m_7327_(Entity target) {
        if (!startClawSlam()) startSting();
        return super.m_7327_(target);
    }

    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (!this.m_9236_().f_46443_ && !hardened && this.m_21223_() - amount < this.m_21233_() / 2.0F) {
            hardened = startHarden();
        }
        return super.m_6469_(source, getHardenTicks() > 0 ? amount / 2.0F : amount);
    }
}
