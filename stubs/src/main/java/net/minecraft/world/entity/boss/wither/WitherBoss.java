// Stand-in for Minecraft's WitherBoss (not the real game): a flying undead boss with a spawn invulnerability countdown, three head targets, slow regeneration and skull shots.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WitherBoss extends Monster implements RangedAttackMob {
    private final int[] alternativeTargets = new int[3];
    private int invulnerableTicks;

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        m_20242_(true);
        this.f_21364_ = 50;
    }

    public static AttributeSupplier.Builder m_31501_() { // createAttributes
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 300.0D).m_22268_(Attributes.f_22279_, 0.6D)
                .m_22268_(Attributes.f_22280_, 0.6D).m_22268_(Attributes.f_22277_, 40.0D).m_22268_(Attributes.f_22284_, 4.0D);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.m_7008_(false);
        navigation.m_26443_(true);
        return navigation;
    }

    /** checkDespawn: a wither only leaves on Peaceful, never for being far from players. */
    @Override
    public void m_6043_() {
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) m_146870_();
    }

    /** isPowered: at half health or below (the wither's armour phase). */
    public boolean m_7090_() { return m_21223_() <= m_21233_() / 2.0F; }

    public int m_31502_() { return invulnerableTicks; } // getInvulnerableTicks

    public void m_31510_(int ticks) { invulnerableTicks = ticks; } // setInvulnerableTicks

    public void m_31454_(int head, int entityId) { alternativeTargets[head] = entityId; } // setAlternativeTarget: the entity id a side head watches, 0 for none

    /** customServerAiStep: while invulnerable, count down and heal 10 every 10 ticks; otherwise heal 1
     *  each second. */
    @Override
    protected void m_8024_() {
        if (invulnerableTicks > 0) {
            invulnerableTicks--;
            if (f_19797_ % 10 == 0) m_5634_(10.0F);
            return;
        }
        if (f_19797_ % 20 == 0) m_5634_(1.0F);
    }

    /** performRangedAttack: one skull from the middle head, accelerating toward the target's eyes
     *  (one in a thousand is a dangerous blue skull). */
    @Override
    public void m_6504_(LivingEntity target, float power) {
        WitherSkull skull = new WitherSkull(EntityType.f_20498_, m_9236_());
        skull.m_5602_(this);
        skull.m_6034_(m_20185_(), m_20186_() + 3.0D, m_20189_());
        Vec3 direction = target.m_146892_().m_82546_(skull.m_20182_()).m_82541_();
        skull.f_36813_ = direction.f_82479_ * 0.1D;
        skull.f_36814_ = direction.f_82480_ * 0.1D;
        skull.f_36815_ = direction.f_82481_ * 0.1D;
        if (f_19796_.m_188501_() < 0.001F) skull.m_37629_(true);
        m_9236_().m_7967_(skull);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Invul", invulnerableTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        invulnerableTicks = tag.m_128451_("Invul");
    }
}
