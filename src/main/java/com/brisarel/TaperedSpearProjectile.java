/*
 * Runs the thrown spear as its own projectile entity and moves it by hand each tick. launch places
 * it just below the owner's eyes and aims it; the item then scales the velocity and adds the spear
 * to the level. Each tick a block ray caps the travel segment, entities along that segment are
 * settled nearest first through TaperedSpearImpact.resolve, and only after that does a block hit
 * stop the spear. The variant flag is kept in synced entity data so the renderer can choose the
 * item. hitTargets is neither saved nor loaded, so it starts empty again after a reload.
 */
package com.brisarel;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

/**
 * 锥形长矛的投射形态。
 *
 * <h3>弹道</h3>
 * 每刻按当前速度前进，撞到方块即停下并移除；否则受阻力和重力 {@link #GRAVITY} 影响。
 *
 * <h3>命中</h3>
 * 每个 {@link LivingEntity} 至多结算一次：{@link #hitTargets} 记 UUID。
 * 生存版结算成功后立即移除，创造版继续穿透。
 */
public final class TaperedSpearProjectile extends Projectile {
    /** 最长存活刻数（约 5 秒）。 */
    public static final int MAX_LIFE = 100;
    /**
     * Subtracted from vertical velocity once per tick, after drag has been applied.
     */
    private static final double GRAVITY = 0.05D;
    private static final EntityDataAccessor<Boolean> CREATIVE = SynchedEntityData.m_135353_(
        TaperedSpearProjectile.class, EntityDataSerializers.f_135035_);

    /**
     * UUIDs of root entities already settled. When add returns false, a second settlement of the
     * same entity is blocked, including one reached through another of its parts.
     */
    private final Set<UUID> hitTargets = new HashSet<>();

    public TaperedSpearProjectile(EntityType<? extends TaperedSpearProjectile> type, Level level) {
        super((EntityType)type, level);
    }

    public static TaperedSpearProjectile launch(Level level, Player owner, boolean creative) {
        TaperedSpearProjectile spear = new TaperedSpearProjectile(ModEntities.TAPERED_SPEAR.get(), level);
        spear.m_5602_(owner);
        spear.setCreativeVersion(creative);
        // Starts at the owner's horizontal position, 0.15 below eye height.
        spear.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.15D, owner.m_20189_());
        spear.m_37251_(owner, owner.m_146909_(), owner.m_146908_(), 0.0F, 2.6F, 1.0F);
        return spear;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(CREATIVE, false);
    }

    public boolean creativeVersion() { return (Boolean)this.f_19804_.m_135370_(CREATIVE); }

    private void setCreativeVersion(boolean creative) { this.f_19804_.m_135381_(CREATIVE, creative); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // An age above MAX_LIFE removes the spear. The age is saved and loaded, so the limit
        // counts from the original throw.
        if (this.f_19797_ > MAX_LIFE) {
            this.m_146870_();
            return;
        }

        Vec3 motion = this.m_20184_();
        // A squared speed below 1e-8 removes the spear instead of leaving it idle.
        if (motion.m_82556_() < 1.0E-8D) {
            this.m_146870_();
            return;
        }

        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult blockHit = this.m_9236_().m_45547_(new ClipContext(
            from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));

        // The entity sweep stops at the block hit point, so targets behind a wall are not struck.
        Vec3 travelEnd = blockHit.m_6662_() == HitResult.Type.MISS ? to : blockHit.m_82450_();
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            this.hitEntities(serverLevel, from, travelEnd);
            // If settlement removed the spear, it stops here, so a survival spear that struck
            // something neither moves nor checks blocks again.
            if (this.m_213877_()) return;
        }
        // A block hit ends the flight at the hit point, after the entities in front of it have
        // been settled.
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            this.m_146884_(travelEnd);
            this.m_146870_();
            return;
        }

        this.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        this.m_37283_();
        // 水中阻力更大，之后再施加重力。
        this.m_20256_(motion.m_82490_(this.m_20069_() ? 0.8D : 0.99D)
            .m_82520_(0.0D, -GRAVITY, 0.0D));
    }

    private void hitEntities(ServerLevel level, Vec3 from, Vec3 to) {
        Entity owner = this.m_19749_();
        // The broad box covers this tick's movement inflated by 0.65. The filter below then tests
        // each candidate's box, inflated by 0.35, against the actual segment.
        AABB path = this.m_20191_().m_82369_(to.m_82546_(from)).m_82400_(0.65D);
        level.m_6249_(this, path, entity -> {
            // Separate parts are matched only for the creative spear; the survival spear matches
            // living entities only.
            boolean part = this.creativeVersion() && entity instanceof PartEntity<?>;
            return (entity instanceof LivingEntity || part)
                && (entity.m_20191_().m_82400_(0.35D).m_82390_(from)
                || entity.m_20191_().m_82400_(0.35D).m_82371_(from, to).isPresent());
        }).stream().sorted(Comparator.comparingDouble(entity -> entity.m_20238_(from))).forEach(entity -> {
            // Candidates are handled by squared distance from the segment start. Once a survival
            // spear is removed, the removed check skips every later candidate.
            LivingEntity target = TaperedSpearImpact.root(entity);
            // The UUID is recorded only after all other checks pass, so the owner, players and
            // dead targets never take a slot. A target whose resolve fails is still marked as hit.
            if (this.m_213877_() || target == null
                || target == owner || target instanceof Player
                || !target.m_6084_() || target.m_5833_()
                || !this.hitTargets.add(target.m_20148_())) return;
            Player player = owner instanceof Player p ? p : null;
            boolean resolved = TaperedSpearImpact.resolve(target, player, this.creativeVersion());
            // A survival spear stops at its first successful settlement, while a creative one
            // carries on through every target on the path.
            if (!this.creativeVersion() && resolved) this.m_146870_();
        });
    }

    /** 按版本返回用于渲染的长矛物品。 */
    public ItemStack renderedItem() {
        return new ItemStack(this.creativeVersion() ? (ItemLike)ModItems.TAPERED_SPEAR_CREATIVE.get()
            : (ItemLike)ModItems.TAPERED_SPEAR.get());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CreativeVersion", this.creativeVersion());
        // The age is stored with the variant so MAX_LIFE keeps counting from the throw after a
        // reload.
        tag.m_128405_("Age", this.f_19797_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setCreativeVersion(tag.m_128471_("CreativeVersion"));
        this.f_19797_ = tag.m_128451_("Age");
    }

    @Override
    public boolean m_6783_(double distance) { return distance < 64.0D * 64.0D; }
}
