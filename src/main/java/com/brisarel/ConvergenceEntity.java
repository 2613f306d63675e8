package com.brisarel;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 归一 Convergence, the boss the Convergence altar summons once it holds Heat Death, the
 * Spacetime Anchor and Uniformity. It wields the Afterglow sword, so its hits go through the
 * Afterglow rules (Afterglow), scaled by how many harmful effects the target carries.
 */
public class ConvergenceEntity extends Monster {

    /** Extra damage per harmful effect on the target, and the most it adds up to. */
    private static final float PER_DEBUFF = 0.15F;
    private static final float MAX_MULTIPLIER = 2.5F;

    public ConvergenceEntity(EntityType<ConvergenceEntity> type, Level level) {
        super(type, level);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.AFTERGLOW.get()));
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 800.0D)
                .m_22268_(Attributes.f_22281_, 14.0D)
                .m_22268_(Attributes.f_22284_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /** The multiplier of the Afterglow's pierce against this target: +15% a harmful effect, at most ×2.5. */
    public static float debuffDamageMultiplier(LivingEntity target) {
        int harmful = 0;
        for (MobEffectInstance effect : target.m_21220_()) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) harmful++;
        }
        return Math.min(MAX_MULTIPLIER, 1.0F + PER_DEBUFF * harmful);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, false));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }
}
