// Stand-in for Minecraft's Mob (not the real game): goal and target selectors run each server tick, a target, navigation with move/look controls, persistence and despawning, finalizeSpawn.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    protected final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
    protected int f_21364_; // xpReward
    protected MoveControl f_21342_; // moveControl
    protected LookControl f_21365_; // lookControl
    protected PathNavigation f_21344_; // navigation
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.f_21365_ = new LookControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() { } // registerGoals

    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); } // createNavigation

    public PathNavigation m_21573_() { return f_21344_; } // getNavigation

    public MoveControl m_21566_() { return f_21342_; } // getMoveControl

    public LookControl m_21563_() { return f_21365_; } // getLookControl

    public LivingEntity m_5448_() { return target; } // getTarget

    /** doHurtTarget: a mob attack of the attack-damage attribute. */
    public boolean m_7327_(Entity target) {
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    public void m_6710_(LivingEntity target) { this.target = target; } // setTarget

    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired

    public boolean m_6785_(double distanceToClosestPlayer) { return true; } // removeWhenFarAway

    protected boolean m_8028_() { return false; } // shouldDespawnInPeaceful

    public boolean m_6573_(Player player) { return !(this instanceof Enemy); } // canBeLeashed

    @Override
    public int m_213860_() { return f_21364_; } // getExperienceReward

    /** finalizeSpawn: a fresh mob gets a small random bonus on its follow range (a saved modifier); the
     *  group data passes through. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                  SpawnGroupData groupData, CompoundTag tag) {
        AttributeInstance followRange = m_21051_(Attributes.f_22277_);
        if (followRange != null) {
            double bonus = 0.11485D * (f_19796_.m_188500_() - f_19796_.m_188500_());
            followRange.m_22125_(new AttributeModifier(UUID.randomUUID(), "Random spawn bonus", bonus, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        return groupData;
    }

    protected void m_8024_() { } // customServerAiStep

    /** tick: on the server a mob first checks whether it should despawn. */
    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_) {
            m_6043_();
            if (m_213877_()) return;
        }
        super.m_8119_();
    }

    /** checkDespawn: on Peaceful a mob that should leaves; otherwise one that is not persistent leaves
     *  when the nearest player is over 128 blocks away and it may be removed at that distance. */
    public void m_6043_() {
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) {
            m_146870_();
            return;
        }
        if (persistenceRequired) return;
        Player nearest = m_9236_().m_45930_(this, -1.0D);
        if (nearest == null) return;
        double distanceSqr = nearest.m_20280_(this);
        if (distanceSqr > 128.0D * 128.0D && m_6785_(distanceSqr)) m_146870_();
    }

    /** aiStep: on the server a living mob thinks first (serverAiStep), then moves by its motion. */
    @Override
    public void m_8107_() {
        if (!m_9236_().f_46443_ && !m_21224_()) m_6140_();
        super.m_8107_();
    }

    /** serverAiStep: targets, goals, navigation, the mob's own step, then the controls. */
    protected void m_6140_() {
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
