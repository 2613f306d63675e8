// Stand-in for Minecraft's WitherSkull (not the real game): a skull that flies by its motion (plus its acceleration, times its inertia), hits the first thing in its path (after Forge's ProjectileImpactEvent) and is spent.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WitherSkull extends Projectile {
    public double f_36813_; // xPower: acceleration added each tick
    public double f_36814_; // yPower
    public double f_36815_; // zPower
    private boolean dangerous;

    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    @Override
    protected void m_8097_() { } // defineSynchedData

    public void m_37629_(boolean dangerous) { this.dangerous = dangerous; } // setDangerous

    protected float m_6884_() { return dangerous ? 0.73F : 0.95F; } // getInertia

    /** tick: hit test on this tick's move (impact event, then onHit), then move; the motion gains the
     *  acceleration and is multiplied by the inertia. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) return;
        if (!m_9236_().f_46443_) {
            HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
            if (hit.m_6662_() != HitResult.Type.MISS && !impactCancelled(hit)) m_6532_(hit);
            if (m_213877_()) return;
        }
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        m_37283_();
        m_20256_(motion.m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(m_6884_()));
    }

    /** onHitEntity: 8 damage from the owner's skull (5 magic damage without an owner). */
    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        if (m_19749_() instanceof LivingEntity owner) target.m_6469_(m_269291_().m_269104_(this, owner), 8.0F);
        else target.m_6469_(m_269291_().m_269425_(), 5.0F);
    }

    /** onHit: the skull is spent. */
    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        if (!m_9236_().f_46443_) m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("dangerous", dangerous);
        tag.m_128347_("xPower", f_36813_);
        tag.m_128347_("yPower", f_36814_);
        tag.m_128347_("zPower", f_36815_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        dangerous = tag.m_128471_("dangerous");
        f_36813_ = tag.m_128459_("xPower");
        f_36814_ = tag.m_128459_("yPower");
        f_36815_ = tag.m_128459_("zPower");
    }
}
