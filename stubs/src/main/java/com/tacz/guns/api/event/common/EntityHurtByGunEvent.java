// Stand-in for the TACZ API's EntityHurtByGunEvent (not the real API): a bullet hurts an entity; Pre (before the damage, amount changeable, cancelable) and Post.
package com.tacz.guns.api.event.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

/**
 * Carries one bullet hit. Only Pre, which is cancelable, lets listeners change the base amount and
 * headshot multiplier before damage. getAmount derives the damage from them: base 8 with a
 * headshot at multiplier 1.5 gives 12, and base 8 without a headshot gives 8.
 */
public class EntityHurtByGunEvent extends Event {
    protected final Entity bullet;
    protected final Entity hurtEntity;
    protected final LivingEntity attacker;
    protected final ResourceLocation gunId;
    protected final ResourceLocation gunDisplayId;
    protected float baseAmount;
    protected final DamageSource damageSource;
    protected final boolean isHeadShot;
    protected float headshotMultiplier;
    protected final LogicalSide logicalSide;

    protected EntityHurtByGunEvent(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId, ResourceLocation gunDisplayId,
                                   float baseAmount, DamageSource damageSource, boolean isHeadShot, float headshotMultiplier, LogicalSide logicalSide) {
        this.bullet = bullet;
        this.hurtEntity = hurtEntity;
        this.attacker = attacker;
        this.gunId = gunId;
        this.gunDisplayId = gunDisplayId;
        this.baseAmount = baseAmount;
        this.damageSource = damageSource;
        this.isHeadShot = isHeadShot;
        this.headshotMultiplier = headshotMultiplier;
        this.logicalSide = logicalSide;
    }

    public Entity getBullet() { return bullet; }

    public Entity getHurtEntity() { return hurtEntity; }

    public LivingEntity getAttacker() { return attacker; }

    public ResourceLocation getGunId() { return gunId; }

    public ResourceLocation getGunDisplayId() { return gunDisplayId; }

    public float getBaseAmount() { return baseAmount; }

    public DamageSource getDamageSource() { return damageSource; }

    public boolean isHeadShot() { return isHeadShot; }

    public float getHeadshotMultiplier() { return headshotMultiplier; }

    /** The damage dealt: the base amount, times the headshot multiplier on a headshot. */
    public float getAmount() { return isHeadShot ? baseAmount * headshotMultiplier : baseAmount; }

    public LogicalSide getLogicalSide() { return logicalSide; }

    @Cancelable
    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId, ResourceLocation gunDisplayId,
                   float baseAmount, DamageSource damageSource, boolean isHeadShot, float headshotMultiplier, LogicalSide logicalSide) {
            super(bullet, hurtEntity, attacker, gunId, gunDisplayId, baseAmount, damageSource, isHeadShot, headshotMultiplier, logicalSide);
        }

        public void setBaseAmount(float baseAmount) { this.baseAmount = baseAmount; }

        public void setHeadshotMultiplier(float headshotMultiplier) { this.headshotMultiplier = headshotMultiplier; }
    }

    public static class Post extends EntityHurtByGunEvent {
        public Post(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId, ResourceLocation gunDisplayId,
                    float amount, DamageSource damageSource, boolean isHeadShot, float headshotMultiplier, LogicalSide logicalSide) {
            super(bullet, hurtEntity, attacker, gunId, gunDisplayId, amount, damageSource, isHeadShot, headshotMultiplier, logicalSide);
        }
    }
}
