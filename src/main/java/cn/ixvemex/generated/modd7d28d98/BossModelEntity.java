package cn.ixvemex.generated.modd7d28d98;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * One of the three gods of the Lost Sea (starless_whale, ring_arbiter, cinder_colossus), drawn by
 * BossModelRenderer from its JSON model. It hunts the nearest player and strikes in melee; the
 * server keeps which clip plays ("idle", "attack" while striking, "death" once dead) and since
 * when, synced to the client. A dead god stays for the {@value #DEATH_TICKS}-tick death clip, over
 * whose last part the renderer fades it out, then is removed.
 */
public class BossModelEntity extends Monster {

    /** Clip names by synced index. */
    private static final String[] ANIMATIONS = {"idle", "attack", "death"};
    private static final int IDLE = 0, ATTACK = 1, DEATH = 2;
    /** How long a strike shows its attack clip before returning to idle. */
    public static final int ATTACK_TICKS = 30;
    /** The death clip's length; the renderer's fade ends here. */
    public static final int DEATH_TICKS = 80;

    private static final EntityDataAccessor<Integer> ANIMATION = SynchedEntityData.m_135353_(BossModelEntity.class, EntityDataSerializers.f_135028_);
    /** Game time the current clip started. */
    private static final EntityDataAccessor<Long> ANIMATION_START = SynchedEntityData.m_135353_(BossModelEntity.class, EntityDataSerializers.f_244073_);

    public BossModelEntity(EntityType<? extends BossModelEntity> type, Level level) {
        super(type, level);
        m_21530_();
        f_21364_ = 200;
    }

    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ANIMATION, IDLE);
        f_19804_.m_135372_(ANIMATION_START, 0L);
    }

    @Override protected void m_8099_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, false));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 24.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    /** The name of the clip playing now. */
    public String animation() {
        int index = f_19804_.m_135370_(ANIMATION);
        return ANIMATIONS[index >= 0 && index < ANIMATIONS.length ? index : IDLE];
    }

    /** Ticks since the current clip started, plus the partial tick. */
    public float animationTicks(float partial) {
        return Math.max(0L, m_9236_().m_46467_() - f_19804_.m_135370_(ANIMATION_START)) + partial;
    }

    private void play(int index) {
        f_19804_.m_135381_(ANIMATION, index);
        f_19804_.m_135381_(ANIMATION_START, m_9236_().m_46467_());
    }

    /** A melee strike plays the attack clip. */
    @Override public boolean m_7327_(Entity target) {
        if (f_19804_.m_135370_(ANIMATION) != DEATH) play(ATTACK);
        return super.m_7327_(target);
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && f_19804_.m_135370_(ANIMATION) == ATTACK && animationTicks(0F) >= ATTACK_TICKS) play(IDLE);
    }

    /** A death that goes through starts the death clip. */
    @Override public void m_6667_(DamageSource source) {
        boolean wasDead = f_20890_;
        super.m_6667_(source);
        if (!wasDead && f_20890_ && !m_9236_().f_46443_) play(DEATH);
    }

    /** The body stays for the whole death clip, then is removed as killed. */
    @Override protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= DEATH_TICKS && !m_9236_().f_46443_ && !m_213877_()) m_142687_(Entity.RemovalReason.KILLED);
    }

    @Override public boolean m_6785_(double distance) { return false; }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Animation", f_19804_.m_135370_(ANIMATION));
    }

    /** A loaded god resumes in idle unless it was dying. */
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        play(tag.m_128451_("Animation") == DEATH ? DEATH : IDLE);
    }
}
