/*
 * A skull projectile fired by a NebulaBoss, carrying its own damage, scar amount, speed and homing
 * flag, all set by configure before it is added to the world. On each server tick it is discarded
 * past 100 ticks of f_19797_, or once its owner is not an m_6084_ NebulaBoss. While tracking
 * during its first 40 ticks it bends toward the target. A hit damages living entities through
 * NebulaDamage, adds a capped scar and an f_19615_ effect, spawns a kind-5 NebulaEffect and
 * discards itself. Only damage and scar are saved, so a reloaded skull has no target and never
 * steers.
 */
package cn.ixvemex.generated.bossawakeningbd19;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class NebulaSkull extends WitherSkull {
    private LivingEntity target;
    /**
     * Defaults apply to skulls made by the type factory without configure.
     */
    private float damage = 8F;
    private double scar;
    private double speed = 0.7D;
    private boolean tracking;

    public NebulaSkull(EntityType<? extends NebulaSkull> type, Level level) {
        super(type, level);
    }

    /**
     * Call before spawning. target must be non-null because the first velocity is aimed from
     * origin at its m_146892_, normalized and scaled so its length equals speed. m_5602_ sets the
     * boss as owner, which tick and hit handling require.
     */
    public void configure(NebulaBoss boss, LivingEntity target, Vec3 origin, float damage,
                          double scar, boolean tracking, double speed) {
        this.m_5602_(boss);
        this.target = target;
        this.damage = damage;
        this.scar = scar;
        this.tracking = tracking;
        this.m_37629_(tracking);
        this.speed = speed;
        this.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        Vec3 direction = target.m_146892_().m_82546_(origin).m_82541_().m_82490_(speed);
        this.m_20256_(direction);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected float m_6884_() {
        return 1F;
    }

    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_) {
            if (this.f_19797_ > 100 || !(this.m_19749_() instanceof NebulaBoss boss) || !boss.m_6084_()) {
                this.m_146870_();
                return;
            }
            if (this.tracking && this.f_19797_ < 40 && this.target != null && this.target.m_6084_()) {
                Vec3 aim = this.target.m_146892_().m_82546_(this.m_20182_()).m_82541_().m_82490_(this.speed);
                // Mixes 88% of the current velocity with 12% of the aim, then renormalizes to
                // speed, so the skull turns gradually without changing speed.
                this.m_20256_(this.m_20184_().m_82490_(0.88D).m_82549_(aim.m_82490_(0.12D))
                        .m_82541_().m_82490_(this.speed));
                this.f_19812_ = true;
            }
        }
        super.m_8119_();
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        if (!(entity instanceof LivingEntity living)) return false;
        // Non-living entities are never hit, and neither are players for whom m_7500_ or m_5833_
        // is true.
        if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;
        return super.m_5603_(entity);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (this.m_9236_().f_46443_ || !(result.m_82443_() instanceof LivingEntity living)
                || !(this.m_19749_() instanceof NebulaBoss boss)) return;
        // Example: damage 8 against a target with m_21233_ 20 gives 8.4, or 8.6 when unleashed.
        float amount = damage + NebulaDamage.floorBonus(living, boss.isUnleashed());
        // The scar and effect apply only when m_6469_ reports success and the target is still
        // alive. The effect lasts 100 ticks at amplifier 1.
        if (living.m_6469_(NebulaDamage.of(this.m_9236_(), this, boss), amount) && living.m_6084_()) {
            if (this.scar > 0D) NebulaBoss.addScarCapped(living, this.scar, boss);
            living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 1));
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (this.m_9236_().f_46443_) return;
        // Entity hits go through m_5790_ first. The visual and sound play for block hits too, and
        // the discard comes last.
        if (result instanceof EntityHitResult entityHit) this.m_5790_(entityHit);
        if (this.m_19749_() instanceof NebulaBoss boss) {
            NebulaEffect.spawn(boss, 5, this.m_20182_(), 1.2D, 8, boss.isUnleashed());
        }
        this.m_5496_(SoundEvents.f_11913_, 0.65F, 1.2F);
        this.m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("NebulaDamage", this.damage);
        tag.m_128347_("NebulaScar", this.scar);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.damage = tag.m_128457_("NebulaDamage");
        this.scar = tag.m_128459_("NebulaScar");
    }
}
