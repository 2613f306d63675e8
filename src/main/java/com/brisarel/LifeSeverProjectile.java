package com.brisarel;

import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 生命切断: a slash blade that flies in a straight line and widens as it travels. Every living
 * entity it passes through takes a percentage of its max health as magic damage once, and, if a
 * scar share is configured, also gets a matching Life Scar and the Life Scar effect.
 */
public class LifeSeverProjectile extends Projectile {
    /**
     * Lifetime in ticks; the blade is discarded on the first tick after 24.
     */
    private static final int EXPIRE_TIME = 24;
    /** Blade radius growth per tick — the travelling blade widens all the way down its length. */
    private static final float GROWTH_PER_TICK = 0.13f;

    private float percentOfMax;
    private double scarShare;
    /**
     * Entities already hit; each takes damage at most once per blade.
     */
    private final Set<UUID> victims = new HashSet<>();
    /**
     * Starting radius. At 0.13 per tick it reaches about 3.92 by the last tick.
     */
    private float radius = 0.8f;
    /** Previous tick's position — the blade hits the full traversed segment, no fast-flight gaps. */
    private Vec3 lastPos = null;
    public int animationTime;
    public int animationSeed;

    public LifeSeverProjectile(EntityType<? extends LifeSeverProjectile> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        // Seed in the range 0 to 29.
        this.animationSeed = f_19796_.m_188503_(30);
    }

    public LifeSeverProjectile(EntityType<? extends LifeSeverProjectile> entityType, Level level, LivingEntity shooter) {
        this(entityType, level);
        this.m_5602_(shooter);
        // Spawned 0.2 below eye height.
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.2, shooter.m_20189_());
        Vec3 look = shooter.m_20154_();
        // At 0.95 blocks per tick over 24 ticks the blade covers about 22.8 blocks.
        this.m_20256_(look.m_82490_(0.95));
        // Yaw and pitch are derived from the look vector so the blade faces its flight direction.
        this.m_146922_((float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)));
        this.m_146926_((float) Math.toDegrees(-Math.asin(look.f_82480_)));
    }

    public void configure(float percentOfMax, double scarShare) {
        this.percentOfMax = percentOfMax;
        this.scarShare = scarShare;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ > EXPIRE_TIME) {
            this.m_146870_();
            return;
        }
        // The blade grows as it flies — visibly widening down its length.
        radius += GROWTH_PER_TICK;
        // Grown before the sweep, so each tick's hit test uses the enlarged box.
        refreshDimensionsForRadius();
        // Hits happen only on the server, and a zero percentage disables them entirely.
        if (!this.m_9236_().f_46443_ && percentOfMax > 0) {
            // Sweep the whole segment travelled this tick so the wide blade never "skips" a mob
            // at high speed — it's a broad slash, not a point.
            AABB sweep = this.m_20191_();
            if (lastPos != null) {
                // A zero-size box at the previous position; the union spans from there to the
                // current box.
                AABB prev = new AABB(lastPos.f_82479_, lastPos.f_82480_, lastPos.f_82481_,
                        lastPos.f_82479_, lastPos.f_82480_, lastPos.f_82481_);
                sweep = sweep.m_82367_(prev);
            }
            // Recorded before the move at the end of the tick, so next tick's union covers the
            // step just taken.
            lastPos = m_20182_();
            // The sweep is widened by a further 0.4 on every side.
            for (Entity entity : this.m_9236_().m_45933_(this, sweep.m_82400_(0.4))) {
                if (this.m_5603_(entity) && !victims.contains(entity.m_20148_())) {
                    victims.add(entity.m_20148_());
                    // The cast holds because the hit test accepts only living entities.
                    LivingEntity target = (LivingEntity) entity;
                    // A target with 40 max health at 0.25 takes 10.
                    float damage = target.m_21233_() * percentOfMax;
                    Entity owner = m_19749_();
                    // Falls back to a source without an owner when the owner is absent or not
                    // living.
                    target.m_6469_(owner instanceof LivingEntity living
                            ? living.m_269291_().m_269104_(this, living)
                            : this.m_269291_().m_269425_(), damage);
                    // A share of each hit is left as Life Scar, attributed to the owner.
                    if (scarShare > 0) {
                        LifeScar.add(target, damage * scarShare, owner instanceof LivingEntity living ? living : null);
                        MobEffect scar = ModMobEffects.lifeScar();
                        if (scar != null) {
                            // 400 ticks, which is 20 seconds, at amplifier 0.
                            target.m_7292_(new MobEffectInstance(scar, 400, 0, false, false, true));
                        }
                    }
                    if (this.m_9236_() instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleHelper.UNSTABLE_ENDER,
                                entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                                22, 0.3, 0.3, 0.3, 0.12);
                    }
                }
            }
        }
        // Moved by hand after the hit test; velocity is never changed, so the blade flies straight
        // at a constant speed.
        this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
    }

    /** Re-reads the bounding box from the current radius. */
    private void refreshDimensionsForRadius() {
        m_6210_();
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // Adds living and alive to the base projectile rules.
        return super.m_5603_(entity) && entity instanceof LivingEntity && entity.m_6084_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Sized to the current radius so the hitbox grows with the blade.
        return EntityDimensions.m_20395_(radius * 2f, radius * 2f);
    }

    @Override
    public boolean m_6783_(double distance) {
        // Rendered only within 64 blocks.
        return distance < 64.0D * 64.0D;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The radius is restored so a reloaded blade keeps its width.
        this.percentOfMax = tag.m_128457_("PercentOfMax");
        this.scarShare = tag.m_128459_("ScarShare");
        this.radius = tag.m_128457_("Radius");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("PercentOfMax", percentOfMax);
        tag.m_128347_("ScarShare", scarShare);
        tag.m_128350_("Radius", radius);
    }
}
