package com.brisarel;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.slf4j.LoggerFactory;

/** Energy arrow projectile. Flies under drag and gravity and strikes the
 *  nearest living entity in reach through {@link PiercingDamage#pierce} as
 *  "裂弦·能量箭". It touches each entity once and ends after
 *  {@code pierceCount} hits, on a solid block, or after {@link #MAX_LIFE} ticks. */
public class EnergyArrow extends Entity {
    /**
     * Only the starting value of pierceCount; setPierceCount replaces it.
     */
    public static final int MAX_PIERCE = 3;   // victims it can pass through
    /**
     * Used only by launch. launchFromBow takes its speed as an argument instead.
     */
    public static final double SPEED = 2.4;
    /**
     * The age check uses ">", so the arrow still ticks at age MAX_LIFE and is discarded on the
     * tick after. Age is saved under "Age", so a reloaded arrow keeps counting from where it was.
     */
    public static final int MAX_LIFE = 200;
    /**
     * Subtracted from vertical velocity every tick, after drag has been applied.
     */
    public static final double GRAVITY = 0.05;

    // On-hit effect levels, set by the shooter.
    private int pierceCount = MAX_PIERCE;   // hits before the arrow ends
    private int flameSeconds = 0;           // seconds of fire on hit
    private int punchLevel = 0;             // knockback strength
    private int scarLevel = 0;              // rift scar level applied on hit

    /**
     * Clamped to at least 1. hitScan discards the arrow once pierced reaches this value.
     */
    public void setPierceCount(int n) { pierceCount = Math.max(1, n); }
    /**
     * Negative inputs clamp to 0, which switches the matching effect off, because hitScan acts
     * only on values above 0.
     */
    public void setFlameSeconds(int s) { flameSeconds = Math.max(0, s); }
    public void setPunchLevel(int level) { punchLevel = Math.max(0, level); }
    public void setScarLevel(int level) { scarLevel = Math.max(0, level); }

    /** Entities we have already poked: an arrow touches each one once, so the
     *  pierces fan across DIFFERENT mobs instead of hacking one to pieces. */
    private final Set<UUID> alreadyHit = new HashSet<>();
    /**
     * Hits landed so far, saved under "Pierced".
     */
    private int pierced;
    /**
     * Kept equal to DATA_DAMAGE. The field is what gets saved, while hitScan reads the synced copy
     * through damage(), so both must be written together.
     */
    private float damage = 6.0F;
    private UUID ownerUUID;

    /**
     * Four synced float slots: the aim direction and the damage. The entity's synced values must
     * be defined in m_8097_ before they can be read or set.
     */
    private static final EntityDataAccessor<Float> DATA_DIR_X =
        SynchedEntityData.m_135353_(EnergyArrow.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_Y =
        SynchedEntityData.m_135353_(EnergyArrow.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_Z =
        SynchedEntityData.m_135353_(EnergyArrow.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DAMAGE =
        SynchedEntityData.m_135353_(EnergyArrow.class, EntityDataSerializers.f_135029_);

    public EnergyArrow(EntityType<? extends EnergyArrow> type, Level level) {
        super(type, level);
        this.f_19794_ = true;      // hit-scan style flight, not terrain physics
    }

    /**
     * Damage 6.0F matches the field's default, so damage() and the field agree before any launch
     * or load.
     */
    @Override protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_DAMAGE, 6.0F);
        // Default direction +Z until the server syncs the real aim.
        this.f_19804_.m_135372_(DATA_DIR_X, 0.0F);
        this.f_19804_.m_135372_(DATA_DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_DIR_Z, 1.0F);
    }

    /** The aim direction the fired arrow points along. */
    public Vec3 direction() {
        return new Vec3(this.f_19804_.m_135370_(DATA_DIR_X),
                        this.f_19804_.m_135370_(DATA_DIR_Y),
                        this.f_19804_.m_135370_(DATA_DIR_Z));
    }

    public float damage() { return this.f_19804_.m_135370_(DATA_DAMAGE); }

    /**
     * Null when no owner was set, when not on a server level, or when the UUID lookup finds no
     * entity.
     */
    public Entity owner() {
        if (this.ownerUUID == null) return null;
        return this.m_9236_() instanceof ServerLevel server
            ? server.m_8791_(this.ownerUUID) : null;
    }

    /** Bow-fired launch with the given speed and damage. */
    public void launchFromBow(ServerPlayer shooter, float damage, double speed) {
        // The UUID is kept rather than the entity, so owner() looks the shooter up again on every
        // hit.
        this.ownerUUID = shooter.m_20148_();
        this.f_19804_.m_135381_(DATA_DAMAGE, damage);
        this.damage = damage;
        Vec3 look = shooter.m_20154_();
        // Spawn just below the eye, on the aim line.
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        diag("LAUNCH shooter=" + shooter.m_20183_() + " look=" + look
            + " speed=" + speed + " -> pos=" + this.m_20182_()
            + " vel=" + this.m_20184_());
        // The tick adds this vector to the position, so a speed of 3.0 covers 3 blocks in the
        // first tick, before drag.
        this.m_20256_(look.m_82490_(speed));
        // Direction replicates to clients so the arrow points the way it flies.
        this.f_19804_.m_135381_(DATA_DIR_X, (float) look.f_82479_);
        this.f_19804_.m_135381_(DATA_DIR_Y, (float) look.f_82480_);
        this.f_19804_.m_135381_(DATA_DIR_Z, (float) look.f_82481_);
        // Yaw is atan2(x, z) in degrees: look (0,0,1) gives 0 and (1,0,0) gives 90. Pitch is
        // atan2(y, horizontal length), so looking straight up gives 90.
        this.m_146922_((float)(Math.atan2(look.f_82479_, look.f_82481_) * 180.0 / Math.PI));
        this.m_146926_((float)(Math.atan2(look.f_82480_,
            Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_)) * 180.0 / Math.PI));
    }

    /** The owner's sight line, offset so the shot starts in front of the face. */
    public void launch(ServerPlayer shooter, float damage) {
        this.ownerUUID = shooter.m_20148_();
        this.f_19804_.m_135381_(DATA_DAMAGE, damage);
        this.damage = damage;
        Vec3 look = shooter.m_20154_();
        // Starts 0.6 blocks ahead along the look vector and 0.15 below the eye. Looking level
        // along +Z, that is z + 0.6.
        this.m_6034_(shooter.m_20185_() + look.f_82479_ * 0.6,
                     shooter.m_20188_() - 0.15 + look.f_82480_ * 0.6,
                     shooter.m_20189_() + look.f_82481_ * 0.6);
        this.m_20256_(look.m_82490_(SPEED));
        this.f_19804_.m_135381_(DATA_DIR_X, (float) look.f_82479_);
        this.f_19804_.m_135381_(DATA_DIR_Y, (float) look.f_82480_);
        this.f_19804_.m_135381_(DATA_DIR_Z, (float) look.f_82481_);
        this.m_146922_((float)(Math.atan2(look.f_82479_, look.f_82481_) * 180.0 / Math.PI));
        this.m_146926_((float)(Math.atan2(look.f_82480_,
            Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_)) * 180.0 / Math.PI));
    }

    @Override public void m_8119_() {
        super.m_8119_();
        // The age check comes first, so an expired arrow never probes, hits or moves.
        if (this.f_19797_ > MAX_LIFE) { this.m_146870_(); return; }

        // Drag and gravity update the velocity first; then nearby entities are
        // checked and the path to the next position is probed for blocks.
        Vec3 motion = this.m_20184_();
        // Drag factor is 0.6 when m_20069_ is true and 0.99 otherwise. At 0.99, a speed of 2.4
        // drops to 2.376 in one tick.
        motion = motion.m_82490_(this.m_20069_() ? 0.6 : 0.99);   // drag
        motion = motion.m_82520_(0, -GRAVITY, 0);                  // gravity pull
        // A squared length under 1e-8 means a speed under 1e-4 blocks per tick.
        if (motion.m_82556_() < 1.0E-8) {      // practically motionless
            this.m_146870_();
            return;
        }
        // A hit returns here, so on that tick the new drag and gravity, the block probe and the
        // move are all skipped.
        if (this.m_9236_() instanceof ServerLevel level && hitScan(level)) return;
        // Stop at solid terrain — checked every ~0.5 blocks along the segment
        // so a fast arrow can't tunnel into a block.
        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(motion);
        // One probe per 0.5 blocks, with at least one. A length of 2.4 gives 5 probes spaced 0.48
        // apart.
        int steps = Math.max(1, (int) Math.ceil(motion.m_82553_() / 0.5));
        for (int i = 1; i <= steps; i++) {
            // Probing starts at i = 1, so the block the arrow is already in is not tested. The
            // last probe is the destination itself.
            Vec3 probe = from.m_82549_(motion.m_82490_(i / (double) steps));
            BlockPos at = BlockPos.m_274446_(probe);
            // The arrow is discarded at the first probe whose block state fails m_60795_, without
            // moving to that point.
            if (!this.m_9236_().m_8055_(at).m_60795_()) {
                this.m_146870_();
                return;
            }
        }
        // Position and velocity are committed only after every probe came back clear.
        this.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        this.m_20256_(motion);
    }

    /**
     * Read once, when the class loads, from the JVM property eternity.arrowdiag. Only the value
     * "true" (any case) turns it on.
     */
    public static final boolean DIAGNOSTIC = Boolean.getBoolean("eternity.arrowdiag");
    private static void diag(String s) {
        if (DIAGNOSTIC) LoggerFactory.getLogger("eternity-arrow").info("[arrow] {}", s);
    }

    /** Strikes the nearest living entity around the arrow that it hasn't hit
     *  yet. True if one was hit. */
    private boolean hitScan(ServerLevel level) {
        Entity owner = owner();
        Vec3 here = this.m_20182_();
        // Generous box, widened with the arrow's speed.
        AABB box = this.m_20191_()
            .m_82400_(0.9 + this.m_20184_().m_82553_() * 0.5);
        LivingEntity chosen = null;
        double nearest = Double.MAX_VALUE;
        for (LivingEntity e : level.m_45976_(LivingEntity.class, box)) {
            if (!e.m_6084_() || e.m_5833_()) continue;
            if (e == owner || alreadyHit.contains(e.m_20148_())) continue;
            // With no owner, this check is skipped.
            if (owner != null && e.m_7307_(owner)) continue;
            // Squared distance from the arrow's position. On an exact tie, the entity found first
            // is kept.
            double d2 = e.m_20238_(here);
            if (d2 < nearest) { nearest = d2; chosen = e; }
        }
        if (chosen == null) {
            diag("tick " + this.f_19797_ + " at " + here + " found NO target in box "
                + box + " (owner " + (owner == null ? "NULL" : owner.m_7755_().getString()) + ")");
            return false;
        }
        diag("tick " + this.f_19797_ + " HIT " + chosen.m_7755_().getString()
            + " hp=" + chosen.m_21223_() + " owner="
            + (owner == null ? "NULL" : owner.m_7755_().getString())
            + " damage=" + this.damage() + " pierced=" + pierced + "/" + pierceCount);
        // The damage source needs a living owner; any other owner, or none, uses the fallback
        // source.
        DamageSource ds = owner instanceof LivingEntity lo
            ? Riftstring.source(level, lo)
            : level.m_269111_().m_269264_();   // fallback when the owner isn't a living entity
        PiercingDamage.pierce(ds, chosen, this.damage(), "裂弦·能量箭",
            PiercingDamage.levelFor(owner instanceof LivingEntity lo ? lo : null, chosen));
        diag("   -> pierce returned, hp now " + chosen.m_21223_());
        // The victim is recorded after pierce runs, whatever damage actually landed.
        alreadyHit.add(chosen.m_20148_());
        this.pierced++;

        // On-hit effects.
        if (flameSeconds > 0) chosen.m_20254_(flameSeconds);
        if (punchLevel > 0 && owner instanceof LivingEntity shooter) {
            // The offset from shooter to target is not normalised, so the push grows with
            // distance. At level 1 and 10 blocks away, the horizontal push is 3.0.
            Vec3 kb = chosen.m_20182_().m_82546_(shooter.m_20182_());
            // Skips a target sitting exactly on the shooter's position, where the offset has no
            // direction.
            if (kb.m_82556_() > 1.0E-6)
                chosen.m_5997_(kb.f_82479_ * 0.3 * punchLevel, 0.1, kb.f_82481_ * 0.3 * punchLevel);
        }
        if (scarLevel > 0) RiftScar.mark(chosen, scarLevel);
        // With the default of 3, the arrow is discarded on its third hit.
        if (this.pierced >= pierceCount) this.m_146870_();   // expended
        return true;
    }

    /**
     * Restoring the age lets MAX_LIFE continue across a reload. DATA_DAMAGE is re-set from the
     * saved damage so the synced copy matches the field.
     */
    @Override protected void m_7378_(CompoundTag tag) {
        this.pierced = tag.m_128451_("Pierced");
        this.damage = tag.m_128457_("Damage");
        this.f_19804_.m_135381_(DATA_DAMAGE, this.damage);
        this.f_19797_ = tag.m_128451_("Age");
    }
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Pierced", this.pierced);
        tag.m_128350_("Damage", this.damage);
        tag.m_128405_("Age", this.f_19797_);
    }

    /**
     * Compared against the squared distance, so the limit is 64 blocks.
     */
    @Override public boolean m_6783_(double d) { return d < 64.0 * 64.0; }
    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
