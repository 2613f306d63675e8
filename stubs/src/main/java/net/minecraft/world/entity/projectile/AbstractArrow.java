// Stand-in for Minecraft's AbstractArrow (not the real game): an arrow with base damage, knockback, piercing, crit and crossbow flags; flies under gravity, hits entities in its path (after Forge's ProjectileImpactEvent) and sticks in blocks.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0D;
    private int knockback;
    private byte pierceLevel;
    private boolean critArrow;
    private boolean shotFromCrossbow;
    protected boolean f_36703_; // inGround
    private int life;
    private final Set<Integer> piercedIds = new HashSet<>();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() { } // defineSynchedData

    public void m_36781_(double damage) { baseDamage = damage; } // setBaseDamage

    public double m_36789_() { return baseDamage; } // getBaseDamage

    public void m_36735_(int knockback) { this.knockback = knockback; } // setKnockback

    public int m_150123_() { return knockback; } // getKnockback

    public void m_36767_(byte pierceLevel) { this.pierceLevel = pierceLevel; } // setPierceLevel

    public byte m_36796_() { return pierceLevel; } // getPierceLevel

    public void m_36762_(boolean crit) { critArrow = crit; } // setCritArrow

    public boolean m_36792_() { return critArrow; } // isCritArrow

    public boolean m_36795_() { return shotFromCrossbow; } // shotFromCrossbow

    /** tick: stuck arrows wait (and vanish after a minute); flying ones hit what lies on this tick's
     *  move (a piercing arrow goes on through entities), then move, slow by 1% and fall by 0.05. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) return;
        if (f_36703_) {
            if (!m_9236_().f_46443_ && ++life >= 1200) m_146870_();
            return;
        }
        Vec3 motion = m_20184_();
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(motion);
        if (!m_9236_().f_46443_) {
            HitResult blockHit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (blockHit.m_6662_() != HitResult.Type.MISS) to = blockHit.m_82450_();
            Set<Entity> tried = new HashSet<>();
            while (!m_213877_()) {
                EntityHitResult entityHit = ProjectileUtil.m_37304_(m_9236_(), this, from, to,
                        m_20191_().m_82369_(motion).m_82400_(1.0D), entity -> !tried.contains(entity) && m_5603_(entity));
                if (entityHit != null) tried.add(entityHit.m_82443_());
                HitResult hit = entityHit != null ? entityHit : blockHit;
                if (hit.m_6662_() != HitResult.Type.MISS && !f_19794_ && !impactCancelled(hit)) m_6532_(hit);
                if (entityHit == null || pierceLevel <= 0 || f_36703_) break;
            }
            if (m_213877_() || f_36703_) return;
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_37283_();
        Vec3 slowed = motion.m_82490_(0.99D);
        m_20256_(m_20068_() ? slowed : slowed.m_82520_(0.0D, -0.05D, 0.0D));
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        return super.m_5603_(entity) && !piercedIds.contains(entity.m_19879_());
    }

    /** onHitEntity: damage = speed × base damage (rounded up, crits add up to half again), knockback
     *  along the flight; a piercing arrow remembers the entity and is spent after pierceLevel + 1 hits. */
    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        int damage = (int) Math.ceil(Math.min(m_20184_().m_82553_() * baseDamage, 2.147483647E9D));
        if (critArrow) damage = (int) Math.min((long) damage + f_19796_.m_188503_(damage / 2 + 2), Integer.MAX_VALUE);
        if (pierceLevel > 0) piercedIds.add(target.m_19879_());
        Entity owner = m_19749_();
        boolean hurt = owner instanceof LivingEntity living
                ? target.m_6469_(m_269291_().m_269104_(this, living), damage)
                : target.m_6469_(m_269291_().m_269425_(), damage);
        if (hurt && knockback > 0) {
            Vec3 push = m_20184_().m_82542_(1.0D, 0.0D, 1.0D).m_82541_().m_82490_(knockback * 0.6D);
            if (push.m_82556_() > 0.0D) target.m_5997_(push.f_82479_, 0.1D, push.f_82481_);
        }
        if (pierceLevel <= 0 || piercedIds.size() > pierceLevel) m_146870_();
    }

    /** onHitBlock: the arrow sticks where it hit. */
    @Override
    protected void m_8060_(BlockHitResult hit) {
        Vec3 at = hit.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        f_36703_ = true;
        critArrow = false;
        pierceLevel = 0;
        piercedIds.clear();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("crit", critArrow);
        tag.m_128405_("PierceLevel", pierceLevel);
        tag.m_128379_("ShotFromCrossbow", shotFromCrossbow);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128405_("life", life);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        critArrow = tag.m_128471_("crit");
        pierceLevel = (byte) tag.m_128451_("PierceLevel");
        shotFromCrossbow = tag.m_128471_("ShotFromCrossbow");
        f_36703_ = tag.m_128471_("inGround");
        life = tag.m_128451_("life");
    }
}
