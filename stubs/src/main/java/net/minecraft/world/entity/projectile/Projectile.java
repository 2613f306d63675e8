// Stand-in for Minecraft's Projectile (not the real game): an owner (kept by UUID), shooting along a direction, which entities it may hit, and the hit dispatch.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) { // setOwner
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }

    public Entity m_19749_() { // getOwner
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            cachedOwner = level.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** tick: notes when the projectile has cleared its owner's box, so the owner becomes hittable. */
    @Override
    public void m_8119_() {
        if (!leftOwner) {
            Entity owner = m_19749_();
            leftOwner = owner == null || !owner.m_20191_().m_82400_(1.0D).m_82381_(m_20191_());
        }
        super.m_8119_();
    }

    /** shoot: sets the motion along (x, y, z) at the velocity, spread by the inaccuracy, and faces it. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275D * inaccuracy;
        Vec3 motion = new Vec3(x, y, z).m_82541_()
                .m_82520_((f_19796_.m_188500_() - f_19796_.m_188500_()) * spread,
                        (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread,
                        (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread)
                .m_82490_(velocity);
        m_20256_(motion);
        m_37283_();
    }

    /** shootFromRotation: shoots where the pitch/yaw point, plus the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double radX = Math.toRadians(xRot);
        double radY = Math.toRadians(yRot);
        double x = -Math.sin(radY) * Math.cos(radX);
        double y = -Math.sin(Math.toRadians(xRot + roll));
        double z = Math.cos(radY) * Math.cos(radX);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(shooterMotion.f_82479_, shooter.m_20096_() ? 0.0D : shooterMotion.f_82480_, shooterMotion.f_82481_));
    }

    /** updateRotation: yaw and pitch follow the motion. */
    protected void m_37283_() {
        Vec3 motion = m_20184_();
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        if (horizontal < 1.0E-7D && Math.abs(motion.f_82480_) < 1.0E-7D) return;
        m_146926_((float) Math.toDegrees(Math.atan2(motion.f_82480_, horizontal)));
        m_146922_((float) Math.toDegrees(Math.atan2(motion.f_82479_, motion.f_82481_)));
    }

    /** canHitEntity: a live, non-spectator entity; the owner only once the projectile has left it. */
    protected boolean m_5603_(Entity entity) {
        if (!entity.m_6084_() || entity.m_5833_()) return false;
        Entity owner = m_19749_();
        return owner == null || leftOwner || entity != owner;
    }

    /** Forge: posts ProjectileImpactEvent; true when a listener cancelled the impact. */
    protected boolean impactCancelled(HitResult hit) {
        return MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit));
    }

    protected void m_6532_(HitResult hit) { // onHit
        if (hit.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) hit);
        else if (hit.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) hit);
    }

    protected void m_5790_(EntityHitResult hit) { } // onHitEntity

    protected void m_8060_(BlockHitResult hit) { } // onHitBlock

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        if (leftOwner) tag.m_128379_("LeftOwner", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.m_128471_("LeftOwner");
    }
}
