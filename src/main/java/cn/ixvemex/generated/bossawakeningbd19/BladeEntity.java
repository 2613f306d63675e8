/*
 * Drives a projectile blade that a player launches in one of several modes: mode 0 sweeps straight
 * ahead for at most 20 ticks and strikes each target once, mode 3 is a short flash spawned at each
 * successful hit, and the other modes seek hostile targets near the owner, strike them on a
 * per-target cooldown and then fly back. launch sets the position, heading, enchantment levels and
 * an optional carried stack. The server tick moves the blade, clips it against blocks and damages
 * living entities along each step, while the client tick only interpolates and records a trail.
 * When a returning blade reaches its owner, the carried stack is handed back or dropped, and the
 * entity is discarded only once that stack is empty.
 */
package cn.ixvemex.generated.bossawakeningbd19;

import com.brisarel.HuntBladeEnchantment;
import com.brisarel.ModEnchantments;
import com.brisarel.RapidBladeEnchantment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class BladeEntity extends Projectile {
    /**
     * Synced so the client can skip the trail for mode 3 flashes; the default is 1.
     */
    private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(BladeEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Ticks only ever set this to true; once it is set, the blade skips block clipping and damage
     * and heads back to its owner.
     */
    private static final EntityDataAccessor<Boolean> RETURNING = SynchedEntityData.m_135353_(BladeEntity.class, EntityDataSerializers.f_135035_);
    private static final double HUNT_RADIUS = 24.0D;
    /**
     * Client-only positions, newest first, capped at 18 entries.
     */
    public final List<Vec3> trail = new ArrayList<>();
    /**
     * UUIDs a sweep blade has already struck; launch may replace this with the set of another
     * blade from the same volley.
     */
    private Set<UUID> hit = new HashSet<>();
    /**
     * Maps a target UUID to the tick count from which it may be hit again; expired entries are
     * pruned every 40 ticks.
     */
    private final Map<UUID, Integer> nextHit = new HashMap<>();
    private LivingEntity target;
    /**
     * Unit launch direction; a sweep blade advances 0.8 along it each tick.
     */
    private Vec3 forward = Vec3.f_82478_;
    private Vec3 side = Vec3.f_82478_;
    private int index;
    private int count = 1;
    /**
     * Counts ticks with no target or with a block in the way; shared by the lost-target and
     * blocked-path limits.
     */
    private int emptyTicks;
    private int rapidLevel;
    private int huntLevel;
    private ItemStack carriedStack = ItemStack.f_41583_;
    /**
     * -1 means there is no preferred slot to return the carried stack to.
     */
    private int returnSlot = -1;
    private double nextX, nextY, nextZ;
    private int lerpSteps;

    public BladeEntity(EntityType<? extends BladeEntity> type, Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true);
    }

    protected void m_8097_() {
        f_19804_.m_135372_(MODE, 1);
        f_19804_.m_135372_(RETURNING, false);
    }

    public int mode() { return f_19804_.m_135370_(MODE); }
    public boolean returning() { return f_19804_.m_135370_(RETURNING); }

    public static boolean launch(Player player, int mode, int index, int count, ItemStack carry, int slot) {
        return launch(player, mode, index, count, carry, slot, ItemStack.f_41583_);
    }

    /**
     * Returns whether the level accepted the new blade; the shorter overload passes an empty stack
     * as the enchantment source.
     */
    public static boolean launch(Player player, int mode, int index, int count, ItemStack carry, int slot, ItemStack enchantmentSource) {
        BladeEntity blade = new BladeEntity(GeneratedMod.BLADE.get(), player.m_9236_());
        blade.m_5602_(player); blade.f_19804_.m_135381_(MODE, mode); blade.index = index; blade.count = count; blade.carriedStack = carry;
        blade.rapidLevel = EnchantmentHelper.m_44843_(ModEnchantments.RAPID_BLADE.get(), enchantmentSource);
        blade.huntLevel = EnchantmentHelper.m_44843_(ModEnchantments.HUNT_BLADE.get(), enchantmentSource);
        blade.returnSlot = slot;
        blade.forward = player.m_20154_().m_82541_();
        // Yaw is atan2(-x, z) and pitch is -asin(y), with y clamped to [-1, 1] so rounding cannot
        // push asin out of range; for example, forward (-1, 0, 0) gives yaw 90 and pitch 0.
        blade.m_146922_((float) Math.toDegrees(Math.atan2(-blade.forward.f_82479_, blade.forward.f_82481_))); blade.m_146926_((float) -Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, blade.forward.f_82480_)))));
        // Looking straight up or down makes the cross product with the up axis near zero, so (1,
        // 0, 0) is used instead.
        blade.side = blade.forward.m_82537_(new Vec3(0, 1, 0)).m_82541_(); if (blade.side.m_82556_() < 0.01D) blade.side = new Vec3(1, 0, 0);
        // Sweep blades start 1.6 ahead of the eyes and others 0.8 ahead, both 0.2 lower.
        Vec3 start = player.m_146892_().m_82549_(blade.forward.m_82490_(mode == 0 ? 1.6D : 0.8D)).m_82520_(0.0D, -0.2D, 0.0D);
        blade.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        // Sweep blades launched in the same tick share one hit set so a target is struck only once per volley.
        if (mode == 0) { List<BladeEntity> same = player.m_9236_().m_6443_(BladeEntity.class, player.m_20191_().m_82400_(4.0D), b -> b.m_19749_() == player && b.mode() == 0 && b.f_19797_ == 0); if (!same.isEmpty()) blade.hit = same.get(0).hit; }
        else { double spread = (index - (count - 1) / 2.0D) * 0.28D; blade.m_20256_(blade.forward.m_82549_(blade.side.m_82490_(spread)).m_82520_(0.0D, Math.abs(spread) * 0.25D, 0.0D).m_82541_().m_82490_(1.2D)); }
        return player.m_9236_().m_7967_(blade);
    }

    // Spawns a short-lived mode 3 blade used as a visual hit flash.
    public static void impact(LivingEntity owner, Vec3 pos) {
        BladeEntity flash = new BladeEntity(GeneratedMod.BLADE.get(), owner.m_9236_()); flash.m_5602_(owner); flash.f_19804_.m_135381_(MODE, 3); flash.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); owner.m_9236_().m_7967_(flash);
    }

    /**
     * Without a living owner, nothing qualifies; allies in either direction, the owner's pets and
     * players the owning player may not hurt are also rejected, and non-sweep modes further
     * require the candidate to be within the hunt radius of the owner and to be an Enemy or a Mob
     * whose target is the owner.
     */
    private boolean valid(LivingEntity candidate) { if (!(m_19749_() instanceof LivingEntity owner) || candidate == owner || !candidate.m_6084_() || candidate.m_5833_() || candidate instanceof ArmorStand || candidate.m_7307_(owner) || owner.m_7307_(candidate)) return false; if (candidate instanceof TamableAnimal pet && pet.m_21830_(owner)) return false; if (candidate instanceof Player p && owner instanceof Player op && !op.m_7099_(p)) return false; if (mode() == 0) return !hit.contains(candidate.m_20148_()); double radius = HuntBladeEnchantment.huntRadius(huntLevel); return owner.m_20280_(candidate) <= radius * radius && (candidate instanceof Enemy || candidate instanceof Mob m && m.m_5448_() == owner); }
    /**
     * Unknown targets default to tick 0, so they are ready immediately.
     */
    private boolean readyToHit(LivingEntity candidate) { return nextHit.getOrDefault(candidate.m_20148_(), 0) <= f_19797_; }
    /**
     * True only when no block collider lies between the points; fluids are ignored.
     */
    private boolean visible(Vec3 from, Vec3 to) { return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS; }
    /**
     * Searches around the owner, not the blade, keeps candidates visible from the blade, prefers
     * ones off cooldown and then the nearest; returns null when none qualify.
     */
    private LivingEntity acquire(LivingEntity owner) { return m_9236_().m_6443_(LivingEntity.class, owner.m_20191_().m_82400_(HuntBladeEnchantment.huntRadius(huntLevel)), this::valid).stream().filter(candidate -> visible(m_20182_(), candidate.m_20191_().m_82399_())).min(Comparator.<LivingEntity>comparingInt(candidate -> readyToHit(candidate) ? 0 : 1).thenComparingDouble(candidate -> candidate.m_20280_(this))).orElse(null); }

    /**
     * Tries the original slot if it is in range and empty, then the first empty slot below
     * Inventory.m_36059_(), then a general inventory add, and finally a drop at the owner; the
     * blade is discarded only when the stack is empty, so a failed drop is retried on the next
     * tick.
     */
    private void finishReturn(Player owner) {
        if (!carriedStack.m_41619_()) {
            Inventory inventory = owner.m_150109_();
            if (returnSlot >= 0 && returnSlot < inventory.m_6643_() && inventory.m_8020_(returnSlot).m_41619_()) {
                inventory.m_6836_(returnSlot, carriedStack);
                carriedStack = ItemStack.f_41583_;
            } else {
                for (int slot = 0; slot < Inventory.m_36059_() && !carriedStack.m_41619_(); slot++) {
                    if (inventory.m_8020_(slot).m_41619_()) {
                        inventory.m_6836_(slot, carriedStack);
                        carriedStack = ItemStack.f_41583_;
                    }
                }
                if (!carriedStack.m_41619_()) inventory.m_36054_(carriedStack);
                if (!carriedStack.m_41619_()) dropCarried(owner.m_20182_(), owner.m_20148_());
            }
            inventory.m_6596_();
        }
        if (carriedStack.m_41619_()) {
            m_9236_().m_5594_(null, owner.m_20183_(), SoundEvents.f_12516_, SoundSource.PLAYERS, 0.45F, 1.3F);
            m_146870_();
        }
    }

    /**
     * Spawns a copy and clears carriedStack only if the level accepted the item, so callers check
     * emptiness before discarding the blade.
     */
    private void dropCarried(Vec3 position, UUID owner) {
        if (carriedStack.m_41619_()) return;
        ItemEntity item = new ItemEntity(m_9236_(), position.f_82479_, position.f_82480_, position.f_82481_, carriedStack.m_41777_());
        item.m_32061_(); if (owner != null) item.m_266426_(owner);
        if (m_9236_().m_7967_(item)) carriedStack = ItemStack.f_41583_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Client side returns early; all movement and damage below run only on the server.
        if (m_9236_().f_46443_) {
            // Client side: interpolate toward the synced position and record the trail.
            if (lerpSteps > 0) { m_6034_(m_20185_() + (nextX - m_20185_()) / lerpSteps, m_20186_() + (nextY - m_20186_()) / lerpSteps, m_20189_() + (nextZ - m_20189_()) / lerpSteps); lerpSteps--; }
            // A point is added only after moving more than 0.01 blocks (1.0E-4 squared).
            if (mode() != 3 && (trail.isEmpty() || trail.get(0).m_82557_(m_20182_()) > 1.0E-4D)) { trail.add(0, m_20182_()); if (trail.size() > 18) trail.remove(trail.size() - 1); }
            return;
        }
        // Flashes carry no logic and are removed once older than 8 ticks.
        if (mode() == 3) { if (f_19797_ > 8) m_146870_(); return; }
        // A blade whose owner lookup is null stays idle until tick 100; after that it falls into
        // the next check and drops its stack.
        Entity ownerEntity = m_19749_(); if (ownerEntity == null && f_19797_ < 100) return;
        // Owner dead, removed or in another level: drop the stack at the blade with no owner and
        // discard only if the drop succeeded.
        if (!(ownerEntity instanceof LivingEntity owner) || !owner.m_6084_() || owner.m_213877_() || owner.m_9236_() != m_9236_()) { dropCarried(m_20182_(), null); if (carriedStack.m_41619_()) m_146870_(); return; }
        if (f_19797_ % 40 == 0) nextHit.entrySet().removeIf(entry -> entry.getValue() <= f_19797_);
        Vec3 from = m_20182_(); Vec3 to;
        // Lifetime of 20 ticks at 0.8 per tick gives a reach of about 16 blocks.
        if (mode() == 0) { if (f_19797_ > 20) { m_146870_(); return; } to = from.m_82549_(forward.m_82490_(0.8D)); }
        else {
            double returnDistance = HuntBladeEnchantment.returnDistance(huntLevel);
            // Distance is compared squared; a spectating owner also recalls the blade.
            if (owner.m_20280_(this) > returnDistance * returnDistance || owner.m_5833_()) f_19804_.m_135381_(RETURNING, true);
            if (!returning()) {
                // Retarget when the current target is gone, no longer valid or hidden behind
                // blocks.
                if (target == null || !valid(target) || !visible(from, target.m_20191_().m_82399_())) target = acquire(owner);
                if (target == null) { if (++emptyTicks >= HuntBladeEnchantment.lostGrace(huntLevel)) f_19804_.m_135381_(RETURNING, true); }
                else {
                    emptyTicks = 0; Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(from);
                    // Speed is capped at 1.35 but never exceeds the remaining distance, so a
                    // target 0.5 away gives a step of exactly 0.5.
                    if (readyToHit(target)) { m_20256_(toTarget.m_82541_().m_82490_(Math.min(1.35D, toTarget.m_82553_()))); }
                    else {
                        // Circle around the target while its hit cooldown runs.
                        Vec3 orbit = new Vec3(Math.cos(f_19797_ * 0.45D + index), 0.35D, Math.sin(f_19797_ * 0.45D + index)).m_82490_(1.5D);
                        // The orbit angle advances 0.45 radians per tick, offset by index so
                        // blades spread out, at radius 1.5 and 0.525 up; if the step would pass
                        // through a block, the blade stays still.
                        Vec3 desired = toTarget.m_82549_(orbit); Vec3 attempted = desired.m_82541_().m_82490_(Math.min(0.8D, desired.m_82553_())); m_20256_(visible(from, from.m_82549_(attempted)) ? attempted : Vec3.f_82478_);
                    }
                }
            }
            // Homes in on a point 0.25 below the owner's eyes at 1.65 per tick; within 1.5 it
            // hands back to players or drops the stack at other owners.
            if (returning()) { Vec3 back = owner.m_146892_().m_82520_(0.0D, -0.25D, 0.0D).m_82546_(from); if (back.m_82553_() < 1.5D) { if (owner instanceof Player p) finishReturn(p); else { dropCarried(owner.m_20182_(), null); if (carriedStack.m_41619_()) m_146870_(); } return; } m_20256_(back.m_82541_().m_82490_(1.65D)); }
            to = from.m_82549_(m_20184_());
        }
        // Returning blades pass through blocks and deal no damage.
        if (!returning()) {
        BlockHitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // The blade stops 0.05 short of the block along its travel direction; sweeps end there,
        // while seekers drop their target and return after 10 blocked or empty ticks.
        if (block.m_6662_() != HitResult.Type.MISS) { to = block.m_82450_().m_82546_(to.m_82546_(from).m_82541_().m_82490_(0.05D)); if (mode() == 0) { m_146870_(); return; } target = null; m_20256_(Vec3.f_82478_); if (++emptyTicks >= 10) f_19804_.m_135381_(RETURNING, true); }
        // The swept step box is widened by 0.65 and candidates are sorted nearest first; seekers
        // skip targets still on cooldown.
        Vec3 end = to; List<LivingEntity> targets = m_9236_().m_6443_(LivingEntity.class, new AABB(from, end).m_82400_(0.65D), candidate -> valid(candidate) && (mode() == 0 || readyToHit(candidate))); targets.sort(Comparator.comparingDouble(candidate -> candidate.m_20280_(this)));
        for (LivingEntity candidate : targets) {
            // The step must start inside or cross the target's box widened by 0.32, and the target
            // must be visible.
            AABB box = candidate.m_20191_().m_82400_(0.32D); if ((!box.m_82390_(from) && box.m_82371_(from, end).isEmpty()) || !visible(from, candidate.m_20191_().m_82399_())) continue;
            // The hit is recorded before damage, so a rejected hit still uses up the sweep's one
            // strike or starts the cooldown.
            if (mode() == 0) hit.add(candidate.m_20148_()); else nextHit.put(candidate.m_20148_(), f_19797_ + RapidBladeEnchantment.hitInterval(rapidLevel));
            Vec3 victimMotion = candidate.m_20184_();
            // Damage is 14 for sweeps, 8 for mode 2 and 11 otherwise; on success the victim's
            // pre-hit motion is restored, so the blade does not alter its movement.
            if (candidate.m_6469_(NebulaDamage.of(m_9236_(), this, owner), mode() == 0 ? 14.0F : mode() == 2 ? 8 : 11)) { candidate.f_19802_ = 0; candidate.m_20256_(victimMotion); candidate.f_19864_ = true; impact(owner, candidate.m_20191_().m_82399_()); m_9236_().m_5594_(null, candidate.m_20183_(), SoundEvents.f_12514_, SoundSource.PLAYERS, 0.65F, 1.5F); }
            // Sweeps damage every entity they cross, while seekers stop after the first.
            target = null; if (mode() != 0) break;
        }
        }
        // Velocity is set to the step actually taken, including block clipping.
        m_20256_(to.m_82546_(from)); m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
    }

    /**
     * Interpolation is capped at 2 steps so the client catches up quickly.
     */
    @Override public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean relative) { nextX = x; nextY = y; nextZ = z; lerpSteps = Math.min(steps, 2); }
    @Override public boolean m_6783_(double distance) { return distance < 16384.0D; }
    /**
     * A missing ReturnSlot becomes -1 and count is at least 1; target, cooldowns and the hit set
     * are not stored, so a reloaded blade acquires again.
     */
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); f_19804_.m_135381_(MODE, tag.m_128451_("BladeMode")); f_19804_.m_135381_(RETURNING, tag.m_128471_("Returning")); carriedStack = ItemStack.m_41712_(tag.m_128469_("CarriedStack")); returnSlot = tag.m_128441_("ReturnSlot") ? tag.m_128451_("ReturnSlot") : -1; index = tag.m_128451_("BladeIndex"); count = Math.max(1, tag.m_128451_("BladeCount")); rapidLevel = tag.m_128451_("RapidLevel"); huntLevel = tag.m_128451_("HuntLevel"); forward = new Vec3(tag.m_128459_("ForwardX"), tag.m_128459_("ForwardY"), tag.m_128459_("ForwardZ")); side = forward.m_82537_(new Vec3(0, 1, 0)).m_82541_(); }
    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("BladeMode", mode()); tag.m_128379_("Returning", returning()); tag.m_128365_("CarriedStack", carriedStack.m_41739_(new CompoundTag())); tag.m_128405_("ReturnSlot", returnSlot); tag.m_128405_("BladeIndex", index); tag.m_128405_("BladeCount", count); tag.m_128405_("RapidLevel", rapidLevel); tag.m_128405_("HuntLevel", huntLevel); tag.m_128347_("ForwardX", forward.f_82479_); tag.m_128347_("ForwardY", forward.f_82480_); tag.m_128347_("ForwardZ", forward.f_82481_); }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
