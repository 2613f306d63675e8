/*
 * Runs a timed vortex that drags nearby hostile mobs inward, then bursts once and removes itself.
 * initialize stamps a start game time into synced entity data, and each tick both sides derive the
 * same age from it. Clients only spawn swirling particles. The server pulls, slows and
 * periodically hurts targets until PULL_TICKS, detonates once at that age, and discards the entity
 * FADE_TICKS later. The start time, owner and detonated flag are saved to tag data, so a reloaded
 * vortex keeps its phase and does not burst twice.
 */
package cn.ixvemex.generated.tidal;

import com.brisarel.PiercingDamage;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class TidalVortexEntity extends Entity {
    /**
     * A vortex lives PULL_TICKS + FADE_TICKS = 74 ticks of age: pulling covers ages 0 to 59, and
     * the burst happens on the first server tick whose age is 60 or more.
     */
    public static final int PULL_TICKS = 60, FADE_TICKS = 14;
    public static final double RADIUS = 6.0D;
    /**
     * Game time when the vortex started, synced so clients compute the same age for visuals; -1
     * means initialize has not run yet.
     */
    private static final EntityDataAccessor<Long> START_TIME = SynchedEntityData.m_135353_(TidalVortexEntity.class, EntityDataSerializers.f_244073_);
    /**
     * ownerId may be null, which disables owner and ally filtering; detonated keeps the burst to a
     * single run.
     */
    private UUID ownerId; private boolean detonated;

    public TidalVortexEntity(EntityType<? extends TidalVortexEntity> type, Level level) {
        super(type, level); this.f_19794_ = true; this.m_20242_(true); this.m_20331_(true);
    }

    /**
     * Must run after construction and before the first tick: while START_TIME stays -1 the age
     * reads 0, so the vortex keeps pulling but never deals damage or bursts.
     */
    public void initialize(Vec3 position, Entity owner) {
        this.m_146884_(position); this.ownerId = owner == null ? null : owner.m_20148_();
        this.f_19804_.m_135381_(START_TIME, this.m_9236_().m_46467_());
    }

    @Override protected void m_8097_() { this.f_19804_.m_135372_(START_TIME, -1L); }
    /**
     * Returns ticks since START_TIME plus the partial tick, for smooth rendering, and never goes
     * below 0; for example, start 1000, time 1012 and partial 0.5 give 12.5.
     */
    public float visualAge(float partialTick) { long start = this.f_19804_.m_135370_(START_TIME); return start < 0L ? 0.0F : Math.max(0.0F, this.m_9236_().m_46467_() - start + partialTick); }

    @Override
    public void m_8119_() {
        // The age is truncated to whole ticks for all the phase checks below.
        super.m_8119_(); int age = (int) this.visualAge(0.0F);
        if (this.m_9236_().m_5776_()) {
            // On even ticks while pulling, three particles 120 degrees apart orbit at radius 2.5
            // to 3.1, about 2.8 blocks up, with velocity tangent to the circle; the angle advances
            // 0.24 rad per tick of age.
            if (age > 0 && age < PULL_TICKS && this.f_19797_ % 2 == 0) for (int i = 0; i < 3; i++) {
                double angle = age * 0.24D + i * Math.PI * 2.0D / 3.0D, r = 2.5D + this.f_19796_.m_188500_() * 0.6D;
                this.m_9236_().m_7106_(ParticleTypes.f_123769_, this.m_20185_() + Math.cos(angle) * r, this.m_20186_() + 2.8D + this.f_19796_.m_188500_() * 0.5D, this.m_20189_() + Math.sin(angle) * r, -Math.sin(angle) * 0.12D, 0.06D, Math.cos(angle) * 0.12D);
            }
            // Returning here keeps the client from running the server-only pull and damage logic.
            return;
        }
        // Removal is checked first, so at age 74 the vortex is discarded even if it never
        // detonated.
        if (age >= PULL_TICKS + FADE_TICKS) { this.m_146870_(); return; }
        // After the burst the server does nothing more until removal.
        if (!(this.m_9236_() instanceof ServerLevel server) || this.detonated) return;
        // The owner is looked up by UUID on every tick and is null once it is no longer in this
        // level.
        Entity owner = this.ownerId == null ? null : server.m_8791_(this.ownerId);
        // The box is 12 blocks wide and spans 3 below to 5 above; the filter then keeps living
        // Enemy entities, other than the owner or its allies, within a 6-block sphere (squared
        // distance at most 36).
        List<LivingEntity> targets = server.m_6443_(LivingEntity.class, new AABB(this.m_20185_() - RADIUS, this.m_20186_() - 3.0D, this.m_20189_() - RADIUS, this.m_20185_() + RADIUS, this.m_20186_() + 5.0D, this.m_20189_() + RADIUS),
                entity -> entity.m_6084_() && entity instanceof Enemy && entity != owner && !(owner != null && owner.m_7307_(entity)) && entity.m_20238_(this.m_20182_()) <= RADIUS * RADIUS);
        // The burst uses the targets gathered on this same tick.
        if (age >= PULL_TICKS) {
            this.detonate(server, targets, owner); this.detonated = true; return;
        }
        for (LivingEntity target : targets) {
            // delta points from the target to the centre.
            Vec3 delta = this.m_20182_().m_82546_(target.m_20182_());
            double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
            // Targets within 0.15 blocks horizontally skip the push, which avoids dividing by a
            // near-zero length; slowness and damage still apply to them.
            if (horizontal > 0.15D) {
                // Pull toward the centre while swirling around it
                double inward = 0.27D + Math.min(0.22D, horizontal * 0.04D), tangential = 0.24D * Math.min(1.0D, horizontal / 1.5D);
                // Lifts toward 0.65 above the centre by 12% of the height gap: a target 3 blocks
                // below gets 0.438, which is clamped to 0.16.
                double lift = Mth.m_14008_((this.m_20186_() + 0.65D - target.m_20186_()) * 0.12D, -0.18D, 0.16D);
                // Dividing by horizontal turns delta into a unit vector; inward acts along it and
                // tangential along its perpendicular (z, -x). At 5 blocks, inward is 0.27 + 0.2 =
                // 0.47 and tangential is 0.24.
                Vec3 flow = new Vec3((delta.f_82479_ * inward + delta.f_82481_ * tangential) / horizontal, lift, (delta.f_82481_ * inward - delta.f_82479_ * tangential) / horizontal);
                // Keeps 32% of the old velocity, marks the target so the new motion is sent to
                // clients, and resets its fall distance so the lift causes no fall damage.
                target.m_20256_(target.m_20184_().m_82490_(0.32D).m_82549_(flow)); target.f_19864_ = true; target.f_19789_ = 0.0F;
            }
            // A 15-tick effect at amplifier 2, refreshed every tick, so it outlasts the pull by 15
            // ticks.
            target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 15, 2), owner);
            // Hits at ages 10, 20, 30, 40 and 50, which makes five hits of 2.5.
            if (age > 0 && age % 10 == 0) this.hurtTarget(server, target, owner, 2.5F);
        }
        // Pitch rises with age, from 1.1 at age 10 to 1.3 at age 50.
        if (age > 0 && age % 10 == 0) server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11823_, SoundSource.PLAYERS, 0.65F, 1.05F + age * 0.005F);
    }

    private void hurtTarget(ServerLevel level, LivingEntity target, Entity owner, float amount) {
        // alive is read before the hit, so the death particles play only when this hit or
        // finishKill ends the target.
        boolean alive = target.m_6084_(); DamageSource source = level.m_269111_().m_269104_(this, owner); target.m_6469_(source, amount);
        // Any Throwable from finishKill is discarded so the tick carries on.
        try { PiercingDamage.finishKill(target, source); } catch (Throwable ignored) { }
        if (alive && !target.m_6084_()) {
            // The particles burst from the target's mid-height.
            Vec3 p = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            level.m_8767_(ParticleTypes.f_123769_, p.f_82479_, p.f_82480_, p.f_82481_, 30, 0.6D, 0.6D, 0.6D, 0.35D);
            level.m_8767_(ParticleTypes.f_123775_, p.f_82479_, p.f_82480_, p.f_82481_, 12, 0.4D, 0.4D, 0.4D, 0.2D);
            level.m_8767_(ParticleTypes.f_123772_, p.f_82479_, p.f_82480_, p.f_82481_, 18, 0.5D, 0.5D, 0.5D, 0.25D);
        }
    }

    private void detonate(ServerLevel level, List<LivingEntity> targets, Entity owner) {
        for (LivingEntity target : targets) {
            // Both values are read before cutPercent and clear run, so those calls cannot change
            // what this target's burst uses.
            float percent = TidalMarks.detonatePercent(target); int marks = TidalMarks.marksOf(target);
            TidalMarks.cutPercent(level, target, owner, percent);
            if (marks > 0) {
                Vec3 p = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
                // The particle counts grow with the marks: 3 marks give 30 and 15.
                level.m_8767_(ParticleTypes.f_123772_, p.f_82479_, p.f_82480_, p.f_82481_, 12 + marks * 6, 0.35D, 0.45D, 0.35D, 0.06D);
                level.m_8767_(ParticleTypes.f_123775_, p.f_82479_, p.f_82480_, p.f_82481_, 6 + marks * 3, 0.3D, 0.3D, 0.3D, 0.04D);
            }
            TidalMarks.clear(target);
            // blast points from the centre out to the target.
            Vec3 blast = target.m_20182_().m_82546_(this.m_20182_());
            // A near-zero vector is skipped so it is never normalized.
            if (blast.m_82556_() > 0.01D) {
                // Strength falls linearly from 1.15 at the centre; at 4 blocks it is 1.15 × 0.6 =
                // 0.69, and from 6.5 blocks on it would floor at about 0.40.
                double strength = 1.15D * (1.0D - Math.min(0.65D, blast.m_82553_() / 10.0D));
                // Keeps 20% of the old velocity and adds a fixed 0.42 upward kick.
                target.m_20256_(target.m_20184_().m_82490_(0.20D).m_82549_(blast.m_82541_().m_82490_(strength)).m_82520_(0.0D, 0.42D, 0.0D));
                target.f_19864_ = true;
            }
        }
        level.m_8767_(ParticleTypes.f_123769_, this.m_20185_(), this.m_20186_() + 0.7D, this.m_20189_(), 95, 2.8D, 1.2D, 2.8D, 0.7D);
        level.m_8767_(ParticleTypes.f_123772_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), 55, 2.4D, 0.9D, 2.4D, 0.35D);
        level.m_8767_(ParticleTypes.f_123775_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), 30, 2.0D, 0.8D, 2.0D, 0.3D);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.35F, 0.82F);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11917_, SoundSource.PLAYERS, 1.8F, 0.6F);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11824_, SoundSource.PLAYERS, 1.4F, 0.65F);
    }

    /**
     * The box is 2 blocks wider than RADIUS so the effect is not culled while part of it is on
     * screen.
     */
    @Override public AABB m_6921_() { return new AABB(this.m_20185_() - RADIUS - 2.0D, this.m_20186_() - 0.5D, this.m_20189_() - RADIUS - 2.0D, this.m_20185_() + RADIUS + 2.0D, this.m_20186_() + 5.0D, this.m_20189_() + RADIUS + 2.0D); }
    /**
     * Renders within 96 blocks; the distance passed in is already squared.
     */
    @Override public boolean m_6783_(double distance) { return distance < 96.0D * 96.0D; }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
    /**
     * A missing Owner key leaves ownerId unchanged.
     */
    @Override protected void m_7378_(CompoundTag tag) { this.f_19804_.m_135381_(START_TIME, tag.m_128454_("StartTime")); if (tag.m_128403_("Owner")) this.ownerId = tag.m_128342_("Owner"); this.detonated = tag.m_128471_("Detonated"); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128356_("StartTime", this.f_19804_.m_135370_(START_TIME)); if (this.ownerId != null) tag.m_128362_("Owner", this.ownerId); tag.m_128379_("Detonated", this.detonated); }
}
