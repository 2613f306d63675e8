// Stand-in for Minecraft's Entity (not the real game): position, motion, rotation, box, tags, Forge persistent data, synched data, removal with reasons, tick count and NBT save/load.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final int MAX_TAGS = 1024;
    private static final TagKey<DamageType> IS_FIRE = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "is_fire"));

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    /** removalReason: why the entity left its level; null while it is in it. Read by its SRG name through reflection. */
    private RemovalReason f_146795_;
    private boolean onGround;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;
    private boolean invisible;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private int remainingFireTicks = -1;
    private int airSupply = 300;
    private int ticksFrozen;
    private Component customName;
    private boolean customNameVisible;
    private Collection<ItemEntity> captureDrops;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.f_156799_;
    private Vec3 stuckSpeedMultiplier = Vec3.f_82478_;

    protected final SynchedEntityData f_19804_; // entityData
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    public int f_19797_; // tickCount
    public float f_19789_; // fallDistance
    public boolean f_19794_; // noPhysics
    public int f_19802_; // invulnerableTime: ticks of the damage cooldown left
    protected boolean f_19803_ = true; // firstTick
    public boolean f_19811_; // noCulling
    public boolean f_19812_; // hurtMarked: motion must be sent again
    public boolean f_19864_; // hasImpulse
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public double f_19854_; // xo: x at the start of the tick
    public double f_19855_; // yo
    public double f_19856_; // zo
    public double f_19790_; // xOld
    public double f_19791_; // yOld
    public double f_19792_; // zOld
    public float f_19859_; // yRotO
    public float f_19860_; // xRotO

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(f_19796_.m_188505_() & ~0xF000L | 0x4000L,
                f_19796_.m_188505_() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L); // a random version-4 id
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
        this.eyeHeight = m_6380_(Pose.STANDING, dimensions);
    }

    // ---- kind, level, identity ----

    public EntityType<?> m_6095_() { return type; } // getType

    public Level m_9236_() { return level; } // level

    /** setLevel: the entity now belongs to that level (a player changing dimension). */
    protected void m_284535_(Level level) { this.level = level; }

    public MinecraftServer m_20194_() { return level.m_7654_(); } // getServer

    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources

    public RandomSource m_217043_() { return f_19796_; } // getRandom

    public int m_19879_() { return id; } // getId

    public UUID m_20148_() { return uuid; } // getUUID

    public void m_20084_(UUID uuid) { this.uuid = uuid; } // setUUID

    public SynchedEntityData m_20088_() { return f_19804_; } // getEntityData

    /** defineSynchedData: each entity class defines its synched data slots here (called while constructing). */
    protected void m_8097_() {
    }

    /** onSyncedDataUpdated: a synched data slot changed value. */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    // ---- position, motion, rotation, size ----

    public Vec3 m_20182_() { return position; } // position

    public double m_20185_() { return position.f_82479_; } // getX

    public double m_20186_() { return position.f_82480_; } // getY

    public double m_20189_() { return position.f_82481_; } // getZ

    public BlockPos m_20183_() { return blockPosition; } // blockPosition

    public double m_20188_() { return position.f_82480_ + eyeHeight; } // getEyeY

    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); } // getEyePosition

    /** getEyePosition(partialTick): between the eye at the tick's start and now. */
    public Vec3 m_20299_(float partialTick) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partialTick,
                f_19855_ + (m_20186_() - f_19855_) * partialTick + eyeHeight,
                f_19856_ + (m_20189_() - f_19856_) * partialTick);
    }

    /** getPosition(partialTick): between the position at the tick's start and now. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partialTick,
                f_19855_ + (m_20186_() - f_19855_) * partialTick,
                f_19856_ + (m_20189_() - f_19856_) * partialTick);
    }

    /** setPos: moves the entity and its box, and tells its level. */
    public void m_6034_(double x, double y, double z) {
        boolean moved = position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z;
        if (moved) {
            position = new Vec3(x, y, z);
        }
        blockPosition = BlockPos.m_274561_(x, y, z);
        bb = dimensions.m_20393_(position);
        if (moved) {
            levelCallback.m_142044_();
        }
    }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); } // setPos

    /** moveTo: sets position, rotation and the previous-tick position together. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }

    /** teleportTo: a plain move to the position. */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** setOldPosAndRot: remembers the position and rotation at the start of a tick. */
    public void m_146867_() {
        f_19854_ = f_19790_ = m_20185_();
        f_19855_ = f_19791_ = m_20186_();
        f_19856_ = f_19792_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** lerpTo: the client's smooth move to a position the server sent; here the entity is put there. */
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement

    public void m_20256_(Vec3 motion) { deltaMovement = motion; } // setDeltaMovement

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); } // setDeltaMovement

    /** push: adds to the motion. */
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19864_ = true;
    }

    public float m_146908_() { return yRot; } // getYRot

    /** setYRot: a non-finite value is refused. */
    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float m_146909_() { return xRot; } // getXRot

    /** setXRot: a non-finite value is refused; clamped to straight up and down. */
    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    /** getLookAngle: the unit vector the rotation faces. */
    public Vec3 m_20154_() { return m_20171_(xRot, yRot); }

    /** calculateViewVector: pitch down from the horizon, yaw turning from south (+z) towards west (-x). */
    protected final Vec3 m_20171_(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public AABB m_20191_() { return bb; } // getBoundingBox

    /** getBoundingBoxForCulling */
    public AABB m_6921_() { return m_20191_(); }

    public float m_20205_() { return dimensions.f_20377_; } // getBbWidth

    public float m_20206_() { return dimensions.f_20378_; } // getBbHeight

    /** getDimensions: the type's size in every pose unless overridden. */
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }

    /** getEyeHeight(pose, dimensions): 85% of the height. */
    protected float m_6380_(Pose pose, EntityDimensions dimensions) { return dimensions.f_20378_ * 0.85F; }

    /** refreshDimensions: takes the size of the current pose and rebuilds the box. */
    public void m_6210_() {
        dimensions = m_6972_(pose);
        eyeHeight = m_6380_(pose, dimensions);
        bb = dimensions.m_20393_(position);
    }

    public void m_20124_(Pose pose) { this.pose = pose; } // setPose

    public double m_20280_(Entity other) { return position.m_82557_(other.position); } // distanceToSqr

    public double m_20238_(Vec3 point) { return position.m_82557_(point); } // distanceToSqr

    public double m_20275_(double x, double y, double z) { return position.m_82557_(new Vec3(x, y, z)); } // distanceToSqr

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); } // distanceTo

    public boolean m_20096_() { return onGround; } // onGround

    public boolean m_20068_() { return noGravity; } // isNoGravity

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; } // setNoGravity

    public void m_183634_() { f_19789_ = 0.0F; } // resetFallDistance

    /** causeFallDamage: plain entities take none. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    /** checkFallDamage: landing ends the fall; falling adds to its distance (the stand-in deals no fall damage). */
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            m_183634_();
        } else if (y < 0.0D) {
            f_19789_ -= (float) y;
        }
    }

    /** makeStuckInBlock: the next movement step is scaled by the multiplier (and the motion stops). */
    public void m_7601_(BlockState state, Vec3 motionMultiplier) {
        m_183634_();
        stuckSpeedMultiplier = motionMultiplier;
    }

    /** Applies and clears a pending stuck-in-block multiplier to a movement step. */
    protected Vec3 applyStuckMultiplier(Vec3 movement) {
        if (stuckSpeedMultiplier.m_82556_() > 1.0E-7D) {
            movement = movement.m_82542_(stuckSpeedMultiplier.f_82479_, stuckSpeedMultiplier.f_82480_, stuckSpeedMultiplier.f_82481_);
            stuckSpeedMultiplier = Vec3.f_82478_;
            m_20256_(Vec3.f_82478_);
        }
        return movement;
    }

    public boolean m_6094_() { return false; } // isPushable

    /** shouldRenderAtSqrDistance */
    public boolean m_6783_(double distanceSqr) {
        AABB box = m_20191_();
        double size = (box.f_82291_ - box.f_82288_ + box.f_82292_ - box.f_82289_ + box.f_82293_ - box.f_82290_) / 3.0D * 64.0D;
        if (Double.isNaN(size)) {
            size = 1.0D;
        }
        return distanceSqr < size * size;
    }

    // ---- tags, names, flags ----

    public Set<String> m_19880_() { return tags; } // getTags

    /** addTag: false when present already or at the limit. */
    public boolean m_20049_(String tag) { return tags.size() < MAX_TAGS && tags.add(tag); }

    public boolean m_20137_(String tag) { return tags.remove(tag); } // removeTag

    /** Forge: the entity's own data that mods keep on it; saved as "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public Component m_7755_() { return customName != null ? customName : m_6095_().m_20676_(); } // getName

    public Component m_5446_() { return m_7755_(); } // getDisplayName

    public Component m_7770_() { return customName; } // getCustomName

    public boolean m_8077_() { return customName != null; } // hasCustomName

    public void m_6593_(Component name) { customName = name; } // setCustomName

    public void m_20340_(boolean visible) { customNameVisible = visible; } // setCustomNameVisible

    public void m_20225_(boolean silent) { this.silent = silent; } // setSilent

    public boolean m_20145_() { return invisible; } // isInvisible

    public boolean m_20142_() { return sprinting; } // isSprinting

    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; } // setSprinting

    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown

    public boolean m_5833_() { return false; } // isSpectator

    /** awardKillScore: credit for killing another entity; plain entities keep no score. */
    public void m_5993_(Entity killed, int score, DamageSource source) {
    }

    /** sendSystemMessage: an entity that is not a player has nowhere to show it. */
    public void m_213846_(Component message) {
    }

    /** isInvisibleTo: invisible entities are hidden from every player (no teams in the stand-in). */
    public boolean m_20177_(Player player) { return player.m_5833_() ? false : m_20145_(); }

    public boolean m_6087_() { return false; } // isPickable

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; } // getSoundSource

    /** playSound: nothing is heard in the stand-in. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** isAlliedTo: the stand-in has no scoreboard teams, so no entity is an ally by team. */
    public boolean m_7307_(Entity other) { return false; }

    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; } // setInvulnerable

    public void m_20301_(int air) { airSupply = air; } // setAirSupply

    public int m_6062_() { return 300; } // getMaxAirSupply

    public void m_146917_(int ticks) { ticksFrozen = ticks; } // setTicksFrozen

    public boolean m_5825_() { return type.m_20672_(); } // fireImmune

    public void m_7311_(int ticks) { remainingFireTicks = ticks; } // setRemainingFireTicks

    /** setSecondsOnFire: burns for at least that long. */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) {
            m_7311_(ticks);
        }
    }

    public void m_20095_() { m_7311_(0); } // clearFire

    public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; } // isOnFire

    /** isInWater: the stand-in world has no fluids. */
    public boolean m_20069_() { return false; }

    /** isInLava: the stand-in world has no fluids. */
    public boolean m_20077_() { return false; }

    // ---- damage and removal ----

    /**
     * isInvulnerableTo: removed entities, invulnerable ones (except to sources that bypass
     * invulnerability or come from a creative player) and fire-immune ones against fire.
     */
    public boolean m_6673_(DamageSource source) {
        return m_213877_()
                || invulnerable && !source.m_269533_(DamageTypeTags.f_268738_)
                    && !(source.m_7639_() instanceof Player player && player.m_7500_())
                || source.m_269533_(IS_FIRE) && m_5825_();
    }

    /** hurt: a plain entity is only marked as hurt; living entities take the damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return false;
        }
        f_19812_ = true;
        return false;
    }

    /** kill: removes the entity as killed. */
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    public boolean m_6084_() { return !m_213877_(); } // isAlive

    /** remove: takes the entity out of its level for the reason. */
    public void m_142687_(RemovalReason reason) { m_142467_(reason); }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard

    /** setRemoved: records the first removal reason and tells the level, which drops the entity. */
    public void m_142467_(RemovalReason reason) {
        if (f_146795_ == null) {
            f_146795_ = reason;
        }
        levelCallback.m_142472_(reason);
    }

    /** setLevelCallback: how the entity tells its level's manager that it moved or was removed. */
    public void m_141960_(EntityInLevelCallback callback) { levelCallback = callback; }

    public boolean m_213877_() { return f_146795_ != null; } // isRemoved

    public RemovalReason m_146911_() { return f_146795_; } // getRemovalReason

    /** unsetRemoved: the entity is back in a level (a player after changing dimension). */
    public void m_146912_() { f_146795_ = null; }

    /**
     * changeDimension: posts Forge's EntityTravelToDimensionEvent (cancel: it stays), then a copy of
     * the entity joins the other level at the same position; null when it does not go.
     */
    public Entity m_5489_(ServerLevel destination) {
        if (m_213877_() || !(level instanceof ServerLevel) || level == destination) {
            return null;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) {
            return null;
        }
        Entity copy = m_6095_().m_20615_(destination);
        if (copy == null) {
            return null;
        }
        copy.m_20258_(m_20240_(new CompoundTag()));
        m_142467_(RemovalReason.CHANGED_DIMENSION);
        destination.m_7967_(copy);
        return copy;
    }

    /** shouldBeSaved: whether the entity is written when its chunk is. */
    public boolean m_142391_() {
        return f_146795_ == null || f_146795_.m_146966_();
    }

    /** handleEntityEvent: the client's reaction to an event byte the server broadcast. */
    public void m_7822_(byte event) {
    }

    /** startSeenByPlayer: a player's client begins tracking the entity. */
    public void m_6457_(ServerPlayer player) {
    }

    /** stopSeenByPlayer */
    public void m_6452_(ServerPlayer player) {
    }

    /** getAddEntityPacket: the stand-in sends no packets to clients. */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    // ---- ticking ----

    /** tick: the entity's work for one game tick. */
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick: fire burns down; the first tick passes. */
    public void m_6075_() {
        if (remainingFireTicks > 0) {
            remainingFireTicks = m_5825_() ? Math.max(0, remainingFireTicks - 4) : remainingFireTicks - 1;
        }
        f_19803_ = false;
    }

    // ---- drops ----

    /** Forge: while a list is set, dropped items are collected into it; returns the previous list. */
    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> previous = captureDrops;
        captureDrops = value;
        return previous;
    }

    /** Forge: the list drops are being collected into, or null. */
    public Collection<ItemEntity> captureDrops() { return captureDrops; }

    /** spawnAtLocation: drops the stack at the entity's feet (into the capture list when set); null for empty. */
    public ItemEntity m_19983_(ItemStack stack) { return m_20000_(stack, 0.0F); }

    /** spawnAtLocation(stack, yOffset) */
    public ItemEntity m_20000_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        item.m_32060_();
        if (captureDrops != null) {
            captureDrops.add(item);
        } else {
            level.m_7967_(item);
        }
        return item;
    }

    /** Forge: whether the entity is made of several part entities. */
    public boolean isMultipartEntity() { return false; }

    /** Forge: the part entities, or null. */
    public net.minecraftforge.entity.PartEntity<?>[] getParts() { return null; }

    // ---- saving ----

    /** saveWithoutId: writes the entity's state into the tag and returns it. */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) {
            tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        }
        if (customNameVisible) {
            tag.m_128379_("CustomNameVisible", true);
        }
        if (silent) {
            tag.m_128379_("Silent", true);
        }
        if (noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (ticksFrozen > 0) {
            tag.m_128405_("TicksFrozen", ticksFrozen);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String name : tags) {
                list.add(StringTag.m_129297_(name));
            }
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    /** load: reads the state saveWithoutId wrote, then the entity's own data. */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (motion.size() == 3) {
            m_20334_(number(motion, 0), number(motion, 1), number(motion, 2));
        }
        if (pos.size() == 3) {
            m_6034_(number(pos, 0), number(pos, 1), number(pos, 2));
        }
        if (rotation.size() == 2) {
            m_146922_((float) number(rotation, 0));
            m_146926_((float) number(rotation, 1));
        }
        m_146867_();
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) {
            airSupply = tag.m_128451_("Air");
        }
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128425_("CustomName", 8)) {
            customName = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        }
        customNameVisible = tag.m_128471_("CustomNameVisible");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128425_("Tags", 9)) {
            tags.clear();
            ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < Math.min(list.size(), MAX_TAGS); i++) {
                tags.add(list.m_128778_(i));
            }
        }
        if (tag.m_128425_("ForgeData", 10)) {
            persistentData = tag.m_128469_("ForgeData").m_6426_();
        }
        m_7378_(tag);
    }

    /** addAdditionalSaveData: the entity class's own state. */
    protected void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) {
            list.add(DoubleTag.m_128500_(value));
        }
        return list;
    }

    private static double number(ListTag list, int index) {
        return list.get(index) instanceof NumericTag number ? number.getAsNumber().doubleValue() : 0.0D;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + m_20185_()
                + ", y=" + m_20186_() + ", z=" + m_20189_() + "]";
    }

    /** Why an entity left its level: whether it is gone for good and whether it is still saved. */
    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() { return destroy; } // shouldDestroy

        public boolean m_146966_() { return save; } // shouldSave
    }
}
