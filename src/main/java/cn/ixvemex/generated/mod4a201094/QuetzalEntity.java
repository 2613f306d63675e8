/*
 * Runs a flying boss that drives a server-side action state machine: spawn cinematic, idle
 * orbiting, ten attacks and a death sequence. Action, timing, aim, shield and health tier are
 * synced to clients, which only smooth pitch and flight visuals. Each server tick runs the guard
 * check for the true form, then shield regen, cooldowns and the boss bars, and then advances the
 * current action or orbits the target and picks a new one. For the true form, real health lives in
 * wardTruth and in TrueQuetzalCoreStore keyed by UUID. Health writes, long moves, removals and
 * deaths are refused unless they come through the authorized paths: a recent hurt timestamp,
 * wardMove, wardDiscard or TaperClear. Saving and loading keep the cinematic, shield, skill deck
 * and ultimate state.
 */
package cn.ixvemex.generated.mod4a201094;

import com.brisarel.EternityConfig;
import com.brisarel.TaperClear;
import com.brisarel.TrueQuetzalCoreStore;
import com.brisarel.TrueQuetzalWard;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.LoggerFactory;

public final class QuetzalEntity extends FlyingMob {
    /**
     * Action ids are stored in the synced ACTION slot. chooseAttack builds new-skill ids as 7 +
     * index, so SIPHON, STAR_RAIN, VORTEX and NOVA must stay consecutive from 7 to 10 and match
     * skillCooldowns indexes 0 to 3.
     */
    public static final int IDLE = 0;
    public static final int FEATHER = 1;
    public static final int SWEEP = 2;
    public static final int RIFT = 3;
    public static final int DIVE = 4;
    public static final int SPAWN = 5;
    public static final int DEATH = 6;
    public static final int SIPHON = 7;
    public static final int STAR_RAIN = 8;
    public static final int VORTEX = 9;
    public static final int NOVA = 10;
    public static final int ULTIMATE = 11;
    /**
     * SPAWN_TICKS is both the windup and the length of the spawn cinematic. DEATH_TICKS is both
     * the death action length and the death timer limit in m_6153_.
     */
    public static final int SPAWN_TICKS = 100;
    public static final int DEATH_TICKS = 120;
    /**
     * The constructor sets this persistent-data flag, and wardGuard sets it again on any tick it
     * finds it cleared.
     */
    public static final String WARD_MARK = "eternity_summons";
    /**
     * Each synced slot gets its default in m_8097_ and is written only on the server. Clients read
     * them through the getters below for animation and HUD.
     */
    private static final EntityDataAccessor<Float> LOOK_PITCH = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SHIELD = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> MAX_SHIELD = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Holds the game tick of the last shield absorb. getShieldFlash fades from it over 8 ticks.
     */
    private static final EntityDataAccessor<Long> SHIELD_HIT = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Holds the entity id of the locked siphon victim, or -1 when there is none. It is reset to -1
     * whenever an action ends or restarts.
     */
    private static final EntityDataAccessor<Integer> SIPHON_TARGET = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HEALTH_TIER = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ACTION = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> ACTION_START = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> WINDUP = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The aim point is stored as a tag with X/Y/Z doubles. An empty tag makes getAimPosition fall
     * back to the boss's own position.
     */
    private static final EntityDataAccessor<CompoundTag> AIM = SynchedEntityData.m_135353_(QuetzalEntity.class, EntityDataSerializers.f_135042_);
    private final ServerBossEvent bossBar = new ServerBossEvent(Component.m_237115_("entity.eternity.law_eater"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * The shield bar's title is formatted with a string taken from the main bar. Both bars get the
     * same players added and removed in updateBossBar.
     */
    private final ServerBossEvent shieldBar = new ServerBossEvent(Component.m_237110_("hud.eternity.shield_event", bossBar.m_18860_().toString()), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
    private int shieldRegenDelay;
    /**
     * A bitmask of which of the four newer skills have been used this round. It is cleared once
     * all four bits are set.
     */
    private int skillDeck;
    /**
     * Flipped after every choice, so turns that try a newer skill alternate with turns that keep
     * the basic roll.
     */
    private boolean preferNewSkill = true;
    /**
     * One countdown per newer skill, indexed 0 to 3 as SIPHON to NOVA. Each is set to 180 ticks
     * for index 0 and 100 for the others, and decremented once per server tick.
     */
    private final int[] skillCooldowns = new int[4];
    /**
     * Counts down only while a valid target exists and no spawn or death plays. It is reset to the
     * configured seconds × 20 after each ultimate.
     */
    private int ultimateCooldown = 240;
    private boolean ultimateUsed;
    private float previousLookPitch;
    private float visualLookPitch;
    private final QuetzalMotion visualMotion = new QuetzalMotion();

    /** Client-side flight motion state. */
    public QuetzalMotion visualMotion() { return visualMotion; }

    private UUID summoner;
    private BlockPos anchor;
    /**
     * Ticks until the next attack choice. It is decremented only while a target is being orbited.
     */
    private int cooldown = 35;
    private int recovery;
    /**
     * Counts consecutive idle ticks without a target. Past 600 ticks the boss resets to its
     * anchor.
     */
    private int noTargetTicks;
    /**
     * A fresh id is made on the server for each started action and passed to
     * LawEaterDissonance.onSkillHit, so every hit of one cast shares it.
     */
    private UUID dissonanceCast = UUID.randomUUID();
    private boolean initialized;
    private Vec3 diveStart = Vec3.f_82478_;
    private final TrueQuetzalEncounter trueEncounter = new TrueQuetzalEncounter(this);

    // ====== 守护层 ======
    // 血缓存：记最后一次"合法的"血量，
    // 不是经由承伤扣的降血一律视为外部篡改，拒绝。
    private float wardTruth;
    /**
     * Once set, the guard gives way: health reads return 0, the dead and alive checks fall back to
     * super, and die() is no longer refused for a positive pool.
     */
    private boolean wardKill;

    // ====== 边境 / 名单 / 急停 ======
    /** 单次位移超过这个距离即视为传送。 */
    private static final double WARD_WARP_DISTANCE = 16.0;

    /** wardMove 的放行通行证，用完立即撤销。 */
    private boolean wardMoveAuthorized;

    /** 心跳 / 诞生时刻。 */
    public long wardHeartbeat;
    public long wardBorn;

    /**
     * Holds the last positive truth that wardGuard accepted. It is the value restored when the
     * pool or health is found written to 0, and the first choice of "legal" value in
     * wardReconcile.
     */
    private float wardTruthSeen;
    private boolean wardDeathHandled;

    // 生命池（真值）存在 TrueQuetzalCoreStore，按 UUID 索引。
    /** 服务端读存储里的真值；客户端读自己的缓存。 */
    private float wardPool() {
        // Only the server has the store. The client answers from its own cache, and the server
        // passes wardTruth as the fallback when the store has no entry.
        return m_9236_().f_46443_ ? wardTruth : TrueQuetzalCoreStore.get(m_20148_(), wardTruth);
    }

    /**
     * Negative results clamp to 0, so a 25 hit on a pool of 10 stores 0. The cache and the server
     * store are always written together.
     */
    private void wardWritePool(float value) {
        float clamped = Math.max(0.0F, value);
        wardTruth = clamped;
        if (!m_9236_().f_46443_) TrueQuetzalCoreStore.put(m_20148_(), clamped);
    }

    /** 缓存与生命池对账：池子被篡改或两份副本不一致时按合法值修回。 */
    private void wardReconcile() {
        if (m_9236_().f_46443_) return;
        UUID id = m_20148_();
        // The steps run in order: the store's own tamper repair, then seeding a missing entry from
        // the cache, then comparing the two copies. Bitwise float comparison treats NaN as equal
        // to itself but 0.0 and -0.0 as different.
        if (TrueQuetzalCoreStore.repairIfTampered(id, wardTruth)) {
            TrueQuetzalWard.report(this, "深层改血", "池子表被盲写 ⇒ 按缓存 " + wardTruth + " 修回");
        }
        if (!TrueQuetzalCoreStore.has(id)) {
            TrueQuetzalCoreStore.put(id, wardTruth);
            return;
        }
        float truth = TrueQuetzalCoreStore.get(id, wardTruth);
        if (Float.floatToIntBits(truth) != Float.floatToIntBits(wardTruth)) {
            // Priority for the restored value is the last accepted truth, then the current cache,
            // then the cap maximum (at least 1).
            float legal = wardTruthSeen > 0.0F ? wardTruthSeen
                    : wardTruth > 0.0F ? wardTruth : Math.max(1.0F, wardMaxHealthForCap());
            TrueQuetzalWard.report(this, "深层改血", "两份副本不一致（真值 " + wardTruth + " / 池子 " + truth + "）⇒ 按合法值 " + legal + " 修回");
            wardTruth = legal;
            TrueQuetzalCoreStore.put(id, legal);
        }
    }

    /** 授权的生命池扣减。 */
    public void wardDamagePool(float amount) {
        if (amount <= 0.0F) return;
        // Stamping the hit tick lets a later m_21153_ in the same or next tick lower health
        // without being refused.
        wardAuthorizedHit = m_9236_().m_46467_();
        float before = wardPool();
        wardWritePool(before - amount);
        TrueQuetzalWard.report(this, "承伤", before + " → " + wardPool() + "（-" + amount + "）");
    }

    public float wardPoolHealth() { return wardPool(); }

    /** 上一次授权扣血所在的游戏刻；setHealth 只在其后 1 tick 内允许降血。 */
    private long wardAuthorizedHit = 0L;
    /** 首次记下的生命上限。 */
    private float wardMaxSeen;
    private boolean wardEverHadHealth;

    /**
     * The same class serves both forms, and only the registered entity type decides which one this
     * is.
     */
    public boolean isTrueForm() { return m_6095_() == GeneratedMod.TRUE_QUETZAL.get(); }

    /**
     * wardActive also needs the encounter to report the guard as on. wardShielded below checks
     * only type and config, so health reads and writes are guarded even while the encounter's
     * guard is off.
     */
    public boolean wardActive() { return isTrueForm() && ModConfig.TRUE_WARD.get() && trueEncounter != null && trueEncounter.wardActive(); }

    /** 真形且配置开启时，血量读写走守护层。 */
    private boolean wardShielded() { return isTrueForm() && ModConfig.TRUE_WARD.get(); }

    /** 守护期间死透之前永远报满；真实血量在生命池里。 */
    @Override
    public float m_21223_() {
        // While shielded, anything reading health sees the maximum until wardKill is set. Real
        // health is read through wardPool or wardTruth instead.
        if (!wardShielded() || m_9236_() == null) return super.m_21223_();
        return wardKill ? 0.0F : m_21233_();
    }

    /** 血量档位：0 高于 75%，1 至多 75%，2 至多 50%，3 至多 25%。 */
    public int healthTier() { return f_19804_.m_135370_(HEALTH_TIER); }

    /** 封顶所参照的上限：优先用最近拍下的上限，避免受当前显示值左右。 */
    public float wardMaxHealthForCap() {
        // wardMaxSeen is captured by wardGuard step 1. Until then the current attribute maximum is
        // used.
        return wardMaxSeen > 0.0F ? wardMaxSeen : m_21233_();
    }

    /** 无授权的降血一律拦下；放行时把生命上限顶回记下的值。 */
    @Override
    public void m_21153_(float health) {
        if (!wardShielded()) { super.m_21153_(health); return; }
        // Rising health is always accepted. A drop is refused only after health has existed, when
        // more than one tick has passed since the last authorized hit and the new value is over
        // 0.001 below truth. For example, a hit at tick 100 allows a lower value at 101 but
        // refuses one at 102.
        if (wardEverHadHealth && m_9236_() != null && m_9236_().m_46467_() - wardAuthorizedHit > 1L
                && health < wardTruth - 0.001F) {
            TrueQuetzalWard.report(this, "深层改血", "无授权的 setHealth(" + health + ") 被拒（真值仍是 " + wardTruth + "）");
            return;
        }
        wardTruth = Math.max(0.0F, health);
        if (wardMaxSeen > 0.0F) {
            AttributeInstance hp = m_21051_(Attributes.f_22276_);
            // Each accepted write also forces the max-health attribute back to the recorded
            // maximum when it has drifted by more than 0.01.
            if (hp != null && Math.abs(hp.m_22115_() - wardMaxSeen) > 0.01) hp.m_22100_(wardMaxSeen);
        }
        super.m_21153_(wardTruth);
    }

    private boolean wardWarped(double x, double y, double z) {
        double dx = x - m_20185_(), dy = y - m_20186_(), dz = z - m_20189_();
        // Squared distances are compared to avoid a square root. The limit is 16² = 256, so a jump
        // of (10, 10, 5) gives 225 and passes, while 17 blocks along x gives 289 and is blocked.
        return dx * dx + dy * dy + dz * dz > WARD_WARP_DISTANCE * WARD_WARP_DISTANCE;
    }

    private boolean wardBlockMove(String how, double x, double y, double z) {
        // The move passes on the f_19803_ flag, during wardMove, for the plain form, or when the
        // guard is off. Only warps longer than 16 blocks are reported and dropped.
        if (f_19803_ || wardMoveAuthorized || !isTrueForm() || !wardActive()) return false;
        if (!wardWarped(x, y, z)) return false; // 小幅位移放行
        TrueQuetzalWard.report(this, "边境传送", how + " " + x + ", " + y + ", " + z);
        return true;
    }

    /** 守护期间拦下未经授权的远距离位移。 */
    @Override
    public void m_6034_(double x, double y, double z) {
        if (wardBlockMove("setPos", x, y, z)) return;
        super.m_6034_(x, y, z);
    }

    /** 授权的位移入口。 */
    public void wardMove(double x, double y, double z) {
        // The finally block makes sure the pass is withdrawn even if the super move throws, so
        // later moves are checked again.
        wardMoveAuthorized = true;
        try {
            super.m_6034_(x, y, z);
        } finally {
            wardMoveAuthorized = false;
        }
    }

    /** 撤销已设置的移除状态。 */
    public void wardRevive() {
        // Clears a removal reason that has already been set, through TrueQuetzalWard.
        if (TrueQuetzalWard.removalReasonSet(this)) TrueQuetzalWard.clearRemovalReason(this);
    }

    /** 授权的移除入口。 */
    public void wardDiscard() {
        // The flag is never reset, so after this call kill, remove and the removal-reason getter
        // all behave as in the parent.
        wardAuthorizedRemoval = true;
        super.m_146870_();
    }

    /** 守护期间拒绝未授权的 kill()。 */
    @Override
    public void m_6074_() {
        // The call is refused only while the guard is active, the removal is unauthorized and
        // TaperClear has not marked this entity. The call is then reported and dropped.
        if (wardActive() && !wardAuthorizedRemoval && !com.brisarel.TaperClear.taperCleared(this)) {
            TrueQuetzalWard.report(this, "外部清除", "kill()");
            return;
        }
        super.m_6074_();
    }

    /** 有过血量后只按生命池与上一拍合法值判死，不看 health 字段。 */
    @Override
    public boolean m_21224_() {
        // Death requires both the last accepted value and the pool to be at or below 0, so either
        // copy still holding health keeps the boss alive.
        if (!wardKill && wardEverHadHealth) return wardTruthSeen <= 0.0F && wardPool() <= 0.0F;
        return super.m_21224_();
    }

    /** 有过血量后按生命池判活，不看 health 字段。 */
    @Override
    public boolean m_6084_() {
        // Mirrors the dead check, with the extra condition that the entity is not already removed.
        if (!wardKill && wardEverHadHealth) return !m_213877_() && (wardTruthSeen > 0.0F || wardPool() > 0.0F);
        return super.m_6084_();
    }

    /** 守护期间未经授权的移除原因一律报 null。 */
    @Override
    public RemovalReason m_146911_() {
        // Hides the reason from callers while removal has not been authorized, so checks based on
        // it see the entity as present.
        return wardActive() && !wardAuthorizedRemoval ? null : super.m_146911_();
    }

    /** 调试用：把真值设为给定值（夹在 1 与上限之间）。 */
    void wardDebugSetValue(float value) {
        // The value is clamped to the range 1 to max before m_21153_. A decrease can still be
        // refused there unless an authorized hit was stamped within the last tick.
        wardTruth = Mth.m_14036_(value, 1.0F, m_21233_());
        m_21153_(wardTruth);
    }

    public TrueQuetzalEncounter trueEncounter() { return trueEncounter; }

    /**
     * The true form's name is formatted with the encounter phase, and the bar title is refreshed
     * from it every tick.
     */
    public Component encounterName() { return isTrueForm() ? Component.m_237110_("entity.eternity.true_quetzal", trueEncounter.phase()) : Component.m_237115_("entity.eternity.law_eater"); }

    public QuetzalEntity(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.f_21364_ = 120;
        this.m_20242_(true);
        // Birth time is taken from level game time, and the guard mark is set before the first
        // tick.
        this.wardBorn = level.m_46467_();
        getPersistentData().m_128379_(WARD_MARK, true);
    }

    @Override protected void m_8097_() {
        super.m_8097_();
        // SHIELD_HIT starts at -1,000,000 so the flash computes to 0. SIPHON_TARGET starts at -1
        // to mean no lock.
        f_19804_.m_135372_(ACTION, IDLE);
        f_19804_.m_135372_(ACTION_START, 0L);
        f_19804_.m_135372_(WINDUP, 1);
        f_19804_.m_135372_(AIM, new CompoundTag());
        f_19804_.m_135372_(LOOK_PITCH, 0F);
        f_19804_.m_135372_(SHIELD, 0F);
        f_19804_.m_135372_(MAX_SHIELD, 0F);
        f_19804_.m_135372_(SHIELD_HIT, -1_000_000L);
        f_19804_.m_135372_(SIPHON_TARGET, -1);
        f_19804_.m_135372_(HEALTH_TIER, 0);
    }

    public int getAction() { return f_19804_.m_135370_(ACTION); }
    public int getWindupTicks() { return f_19804_.m_135370_(WINDUP); }
    /**
     * The elapsed time is level time minus the synced start plus the partial tick, floored at 0.
     * For example, start 200, time 205 and partial 0.5 give 5.5.
     */
    public float getActionTicks(float partialTick) { return Math.max(0, m_9236_().m_46467_() - f_19804_.m_135370_(ACTION_START) + partialTick); }
    /** Local ticks after the authored windup point. */
    public float getReleaseTicks(float partialTick) { return getActionTicks(partialTick) - getWindupTicks(); }
    /**
     * Total length of each action in ticks. tickAttack returns to IDLE once the action's age
     * reaches it.
     */
    public static int releaseDuration(int action) { return switch (action) { case DIVE -> 22; case SIPHON -> 24; case STAR_RAIN -> 22; case VORTEX -> 24; case NOVA -> 18; case ULTIMATE -> 36; default -> 16; }; }
    /** Authored damage/event tick of an action. */
    public static int hitTick(int action) { return action == DIVE ? 10 : action == ULTIMATE ? 4 : 4; }

    /**
     * Interpolates between the previous and current smoothed pitch, which m_8119_ advances once
     * per tick.
     */
    public float getLookPitch(float partial) { return Mth.m_14179_(partial, previousLookPitch, visualLookPitch); }
    public float getShield() { return f_19804_.m_135370_(SHIELD); }
    public float getMaxShield() { return f_19804_.m_135370_(MAX_SHIELD); }
    public float getShieldFraction() { return getMaxShield() > 0F ? getShield() / getMaxShield() : 0F; }
    /**
     * The flash fades linearly over 8 ticks. A hit at 100, read at 104 with partial 0, gives 1 -
     * 4/8 = 0.5, and it reaches 0 from tick 108.
     */
    public float getShieldFlash(float partial) { return Mth.m_14036_(1F - (m_9236_().m_46467_() - f_19804_.m_135370_(SHIELD_HIT) + partial) / 8F, 0F, 1F); }
    public int getSiphonTargetId() { return f_19804_.m_135370_(SIPHON_TARGET); }

    /**
     * Clamps against the current MAX_SHIELD, so the maximum must be written first. Non-finite
     * input stores 0.
     */
    private void setShield(float shield) { f_19804_.m_135381_(SHIELD, Float.isFinite(shield) ? Mth.m_14036_(shield, 0F, getMaxShield()) : 0F); }

    public Vec3 getAimPosition() {
        CompoundTag tag = f_19804_.m_135370_(AIM);
        return tag.m_128441_("X") ? new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z")) : m_20182_();
    }

    private void setAim(Vec3 point) {
        CompoundTag tag = new CompoundTag(); tag.m_128347_("X", point.f_82479_); tag.m_128347_("Y", point.f_82480_); tag.m_128347_("Z", point.f_82481_); f_19804_.m_135381_(AIM, tag);
    }

    private void startAction(int action, int windup) {
        // ACTION is written last, after WINDUP and ACTION_START, and the dissonance cast id is
        // renewed only on the server.
        if (!m_9236_().f_46443_) dissonanceCast = UUID.randomUUID();
        f_19804_.m_135381_(WINDUP, windup);
        f_19804_.m_135381_(ACTION_START, m_9236_().m_46467_());
        f_19804_.m_135381_(ACTION, action);
    }

    /**
     * Spawn and death give a plain 0 to 1 ratio over their fixed lengths. Attacks map their age
     * through QuetzalMotion.cycle phases, so a SIPHON at age 9 falls in the second cycle, 7→10→13.
     */
    public float animationProgress(float partialTick) {
        int action = getAction();
        float age = getActionTicks(partialTick);
        if (action == SPAWN) return Mth.m_14036_(age / (float) SPAWN_TICKS, 0F, 1F);
        if (action == DEATH) return Mth.m_14036_(age / (float) DEATH_TICKS, 0F, 1F);
        if (action == IDLE) return 0F;
        // SIPHON and VORTEX play three consecutive pose cycles.
        if (action == SIPHON || action == VORTEX) {
            if (age < 7F) return QuetzalMotion.cycle(age, 0F, 4F, 7F);
            if (age < 13F) return QuetzalMotion.cycle(age, 7F, 10F, 13F);
            return QuetzalMotion.cycle(age, 13F, 16F, releaseDuration(action));
        }
        if (action == STAR_RAIN) {
            if (age < 8F) return QuetzalMotion.cycle(age, 0F, 4F, 8F);
            return QuetzalMotion.cycle(age, 8F, 12F, releaseDuration(action));
        }
        if (action == ULTIMATE) return LawEaterUltimate.poseProgress(age);
        return QuetzalMotion.cycle(age, 0F, hitTick(action), releaseDuration(action));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // These are the base values. initializeEncounter overwrites max health and armor from
        // config when the encounter starts.
        return FlyingMob.m_21552_().m_22268_(Attributes.f_22276_, 900.0).m_22268_(Attributes.f_22284_, 8.0).m_22268_(Attributes.f_22285_, 4.0).m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22280_, 0.45).m_22268_(Attributes.f_22277_, 48.0).m_22268_(Attributes.f_22281_, 9.0);
    }

    @Override protected void m_8099_() {
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 48F, 0.03F));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public void setSummoner(UUID uuid) { summoner = uuid; }
    @Nullable public UUID getSummoner() { return summoner; }

    @Override public void m_8119_() {
        previousLookPitch = visualLookPitch;
        // The visual pitch closes 45% of the gap to the synced value each tick: synced 10 from 0
        // gives 4.5, then 7.475.
        visualLookPitch += (f_19804_.m_135370_(LOOK_PITCH) - visualLookPitch) * 0.45F;
        double px = m_20185_(), py = m_20186_(), pz = m_20189_(); float oldYaw = f_20883_;
        super.m_8119_();
        if (m_9236_().f_46443_) {
            // Clients only feed flight visuals from the yaw change, horizontal distance and
            // vertical delta of this tick. Everything below runs on the server only.
            visualMotion.tick(Mth.m_14177_(f_20883_ - oldYaw), Math.hypot(m_20185_() - px, m_20189_() - pz), m_20186_() - py);
            return;
        }
        // 守护层先于任何短路判定执行。
        if (isTrueForm()) wardGuard();
        // 和 m_6084_/m_21224_ 同一把尺：生命池判死也要短路
        boolean ourDead = wardKill || (wardEverHadHealth && wardTruthSeen <= 0.0F && wardPool() <= 0.0F);
        if (ourDead || m_213877_()) {
            // Logs once every 20 ticks while the early exit holds.
            if (m_9236_().m_46467_() % 20L == 0L) LoggerFactory.getLogger("eternity").info("[真身] tick 早退：dead={} removed={} reason={} 池={} seen={} kill={} 守护={} 动作={} 目标={} | getHealth={} max={} shielded={} everHad={} 属性上限={}", m_21224_(), m_213877_(), m_146911_(), wardPool(), wardTruthSeen, wardKill, wardActive(), getAction(), m_5448_()==null?"无":m_5448_().m_7755_().getString(), m_21223_(), m_21233_(), wardShielded(), wardEverHadHealth, com.brisarel.TrueQuetzalWard.capFor(Math.max(1.0F, wardMaxHealthForCap())));
            return;
        }
        if (!initialized) initializeEncounter();
        // The encounter tick can remove the entity, so removal is checked again before any further
        // state changes.
        if (isTrueForm()) { trueEncounter.tick(); if (m_213877_()) return; }
        tickShield();
        for (int index = 0; index < skillCooldowns.length; index++) if (skillCooldowns[index] > 0) skillCooldowns[index]--;
        updateBossBar();

        if (getAction() == SPAWN) {
            m_20256_(Vec3.f_82478_);
            int tick = (int) getActionTicks(0F);
            // Plays sounds at spawn ticks 36 and 70. At 100 the boss goes idle with a 10-tick
            // cooldown.
            if (tick == 36 || tick == 70) m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 1.8F, tick == 36 ? 0.65F : 0.85F);
            if (tick >= SPAWN_TICKS) { startAction(IDLE, 0); cooldown = 10; }
            return;
        }

        LivingEntity target = m_5448_();
        // A target that is no longer valid is replaced by the nearest valid player. findTarget
        // also stores it as the mob's target, or null.
        if (!validTarget(target)) target = findTarget();
        tickUltimateCooldown(target);

        if (recovery > 0) recovery--;
        if (getAction() != IDLE) {
            if (m_9236_().m_46467_() % 20L == 0L) LoggerFactory.getLogger("eternity").info("[真身] 技能推进中：动作={} 剩余={} 恢复={} 目标={} 池={}", getAction(), releaseDuration(getAction()) - getActionTicks(0F), recovery, target==null?"无":target.m_7755_().getString(), wardPool());
            tickAttack(target); return;
        }
        if (target == null) {
            f_19804_.m_135381_(LOOK_PITCH, f_19804_.m_135370_(LOOK_PITCH) * 0.92F);
            // Without a target the pitch relaxes by 8% and speed by 20% each tick. After 600 such
            // ticks the encounter resets.
            m_20256_(m_20184_().m_82490_(0.80)); if (++noTargetTicks > 600) resetToAnchor(); return;
        }
        noTargetTicks = 0;
        orbitTarget(target); face(target.m_146892_());
        // The cooldown keeps falling during recovery, but an attack starts only once both have run
        // out.
        if (--cooldown <= 0 && recovery == 0) chooseAttack(target);
    }

    private void initializeEncounter() {
        initialized = true; anchor = m_20183_();
        // Counts nearby players within 48 blocks, skipping spectators and creative players.
        int nearby = m_9236_().m_6443_(Player.class, m_20191_().m_82400_(48.0), player -> !player.m_5833_() && !player.m_7500_()).size();
        // The count of extra players is clamped to 0 to MAX_SCALED_PLAYERS-1. Three players with a
        // limit of 4 give 2, so health is BOSS_HEALTH × scale × (1 + 2 × EXTRA_PLAYER_HEALTH).
        int scaledPlayers = Math.max(0, Math.min(ModConfig.MAX_SCALED_PLAYERS.get() - 1, nearby - 1));
        double presentationScale = isTrueForm()
                ? (1.0 + EternityConfig.OUTER_QUETZAL_HEALTH.get()) * ModConfig.TRUE_HEALTH_SCALE.get()
                : 1.0;
        m_21051_(Attributes.f_22276_).m_22100_(ModConfig.BOSS_HEALTH.get() * presentationScale * (1.0 + scaledPlayers * ModConfig.EXTRA_PLAYER_HEALTH.get()));
        m_21051_(Attributes.f_22284_).m_22100_(ModConfig.BOSS_ARMOR.get() + (isTrueForm() ? EternityConfig.OUTER_QUETZAL_ARMOR.get() : 0.0));
        // The order matters: set max health, fill health, derive the shield maximum from it, and
        // only then fill the shield, since setShield clamps to the maximum.
        m_21153_(m_21233_()); f_19804_.m_135381_(MAX_SHIELD, (float) (m_21233_() * ModConfig.SHIELD_FRACTION.get())); setShield(getMaxShield());
        m_21530_();
        bossBar.m_8321_(true); m_6593_(encounterName()); bossBar.m_6456_(encounterName()); m_20340_(false);
        startAction(SPAWN, SPAWN_TICKS); m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 1.5F, 0.6F);
    }

    private boolean validTarget(@Nullable LivingEntity target) {
        if (target == null || !target.m_6084_()) return false;
        // In the true form, only players in the encounter count, and those are valid at any
        // distance. Other targets must be within the leash radius.
        if (isTrueForm() && target instanceof ServerPlayer player && !trueEncounter.contains(player)) return false;
        if (target instanceof Player player && (player.m_5833_() || player.m_7500_())) return false;
        if (isTrueForm() && target instanceof ServerPlayer) return true;
        return m_20280_(target) <= (double) ModConfig.LEASH_RADIUS.get() * ModConfig.LEASH_RADIUS.get();
    }

    @Nullable
    private LivingEntity findTarget() {
        double radius = isTrueForm() ? 96.0 : ModConfig.LEASH_RADIUS.get();
        // Picks the nearest candidate by squared distance. It searches 96 blocks for the true form
        // and the leash radius otherwise.
        Player target = m_9236_().m_6443_(Player.class, m_20191_().m_82400_(radius), this::validTarget).stream().min((a, b) -> Double.compare(m_20280_(a), m_20280_(b))).orElse(null);
        m_6710_(target); return target;
    }

    private void orbitTarget(LivingEntity target) {
        Vec3 anchorPoint = target.m_20182_().m_82520_(0.0, 2.2, 0.0);
        // The orbit angle is offset by entity id, so bosses spawned together spread around the
        // target. The radius breathes between 7 and 11, and the height waves ±2 around a point 2.2
        // above the target.
        double angle = f_19797_ * 0.018 + m_19879_() * 0.37;
        // Slight breathing radius makes the flight feel less mechanical.
        double radius = 9.0 + Math.sin(f_19797_ * 0.025) * 2.0;
        Vec3 desired = anchorPoint.m_82520_(Math.cos(angle) * radius, Math.sin(f_19797_ * 0.02) * 2.0, Math.sin(angle) * radius);
        // Keeps 82% of the current velocity and adds 3.5% of the offset to the desired point.
        // Speed is capped at 0.55 per tick.
        Vec3 next = m_20184_().m_82490_(0.82).m_82549_(desired.m_82546_(m_20182_()).m_82490_(0.035));
        if (next.m_82553_() > 0.55) next = next.m_82541_().m_82490_(0.55);
        m_20256_(next);
    }

    private void face(Vec3 point) {
        Vec3 delta = point.m_82546_(m_20182_());
        // Yaw comes from atan2(z, x) minus 90°. The body turns 24% of the wrapped difference per
        // tick, capped at ±7°, and the head may lead it by up to 32°.
        float yaw = (float) (Math.atan2(delta.f_82481_, delta.f_82479_) * 180.0 / Math.PI) - 90F;
        float step = Mth.m_14036_(Mth.m_14177_(yaw - m_146908_()) * 0.24F, -7F, 7F); m_146922_(m_146908_() + step); f_20883_ = m_146908_(); f_20885_ = m_146908_() + Mth.m_14036_(Mth.m_14177_(yaw - m_146908_()), -32F, 32F);
        // Pitch is measured from a point 3.4 above the boss's position, clamped to ±42°, and moves
        // at most 3.5° per tick. The horizontal length is floored at 0.1 to keep the angle
        // defined.
        Vec3 from = point.m_82546_(m_20182_().m_82520_(0.0, 3.4, 0.0)); float pitch = (float) -Math.toDegrees(Math.atan2(from.f_82480_, Math.max(0.1, from.m_165924_())));
        float current = f_19804_.m_135370_(LOOK_PITCH); f_19804_.m_135381_(LOOK_PITCH, current + Mth.m_14036_(Mth.m_14036_(pitch, -42F, 42F) - current, -3.5F, 3.5F));
    }

    private void tickUltimateCooldown(@Nullable LivingEntity target) {
        if (getAction() == SPAWN || getAction() == DEATH || !validTarget(target)) return;
        if (ultimateCooldown > 0) ultimateCooldown--;
    }

    private void saveUltimate(CompoundTag tag) {
        tag.m_128405_("UltimateCooldown", ultimateCooldown); tag.m_128379_("UltimateUsed", ultimateUsed);
    }

    private void loadUltimate(CompoundTag tag) {
        // A loaded cooldown is clamped to 0–3600. A missing value restores 240.
        ultimateCooldown = tag.m_128441_("UltimateCooldown") ? Mth.m_14045_(tag.m_128451_("UltimateCooldown"), 0, 3600) : 240;
        ultimateUsed = tag.m_128471_("UltimateUsed");
        // An interrupted ultimate is not replayed: it counts as used and its cooldown restarts.
        if (tag.m_128451_("CinematicAction") == ULTIMATE) {
            ultimateUsed = true; ultimateCooldown = Math.max(ultimateCooldown, ModConfig.ULTIMATE_COOLDOWN_SECONDS.get() * 20);
        }
    }

    private void chooseAttack(LivingEntity target) {
        float healthFraction = wardPool() / Math.max(1.0F, wardMaxHealthForCap());
        // The ultimate fires when its cooldown has run out, or once when it has not been used and
        // the pool is at or below half. With a cap of 900, a pool of 450 qualifies.
        if (ultimateCooldown <= 0 || !ultimateUsed && healthFraction <= 0.5F) {
            startAction(ULTIMATE, 0); lockAim(target); f_19804_.m_135381_(SIPHON_TARGET, -1); ultimateUsed = true;
            ultimateCooldown = ModConfig.ULTIMATE_COOLDOWN_SECONDS.get() * 20; return;
        }
        int roll = f_19796_.m_188503_(100);
        // A target closer than 7 always gets SWEEP. Otherwise the roll gives FEATHER for 0–35,
        // RIFT for 36–66 and DIVE for 67–99.
        int action = m_20270_(target) < 7F ? SWEEP : roll < 36 ? FEATHER : roll < 67 ? RIFT : DIVE;
        if (preferNewSkill) {
            // Scans the four skills from a random start and wraps around. The first one that is
            // unused this round and off cooldown replaces the basic choice. With deck 0b0101 and
            // start 2, index 2 is skipped and index 3 gives NOVA. When none qualifies, the basic
            // action stands.
            if (skillDeck == 0b1111) skillDeck = 0; int start = f_19796_.m_188503_(4);
            for (int offset = 0; offset < 4; offset++) { int candidate = (start + offset) % 4; if ((skillDeck & 1 << candidate) == 0 && skillCooldowns[candidate] == 0) { action = 7 + candidate; skillDeck |= 1 << candidate; skillCooldowns[candidate] = candidate == 0 ? 180 : 100; break; } }
        }
        // Toggles on every choice, whether or not a newer skill was found.
        preferNewSkill = !preferNewSkill;
        startAction(action, 0); lockAim(target); f_19804_.m_135381_(SIPHON_TARGET, action == SIPHON ? target.m_19879_() : -1);
        // DIVE records its start point and stops. tickAttack then moves it along the path to the
        // aim point.
        if (action == DIVE) { diveStart = m_20182_(); m_20256_(Vec3.f_82478_); }
    }

    private void lockAim(LivingEntity target) {
        Vec3 desired = target.m_20182_().m_82520_(0.0, 0.8, 0.0); Vec3 delta = desired.m_82546_(m_20182_());
        // The aim is capped at 18 blocks. If the ray hits a block first, the aim is pulled 0.6
        // back along the ray from the hit.
        if (delta.m_82553_() > 18) desired = m_20182_().m_82549_(delta.m_82541_().m_82490_(18));
        HitResult hit = m_9236_().m_45547_(new ClipContext(m_20182_(), desired, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        setAim(hit.m_6662_() == HitResult.Type.MISS ? desired : hit.m_82450_().m_82546_(delta.m_82541_().m_82490_(0.6))); face(getAimPosition());
    }

    private void tickAttack(@Nullable LivingEntity target) {
        int action = getAction(); int r = (int) getActionTicks(0F);
        if (action != DIVE) {
            // Before the hit tick, or with no valid target, the boss drifts with 4% damping per
            // tick. After that it resumes orbiting.
            if (r <= hitTick(action) || !validTarget(target)) m_20256_(m_20184_().m_82490_(0.96)); else orbitTarget(target);
            // SIPHON keeps re-aiming at the locked victim's eyes while it can still be siphoned.
            if (action == SIPHON && m_9236_().m_6815_(getSiphonTargetId()) instanceof LivingEntity lock && canSiphon(lock)) setAim(lock.m_146892_());
            face(getAimPosition());
        }
        if (action == DIVE) {
            m_20256_(Vec3.f_82478_);
            if (r <= hitTick(DIVE)) {
                // Smoothstep easing: r = 5 gives p = 0.5, and r = 2 gives 0.2 → 0.104. The move
                // goes through m_6034_, so it is still subject to the 16-block warp check.
                double p = Mth.m_14008_(r / (double) hitTick(DIVE), 0.0, 1.0); p = p * p * (3 - 2 * p);
                Vec3 next = diveStart.m_165921_(getAimPosition(), p); m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
            }
        }
        // Repeating skills fire on fixed ticks: siphon and vortex at 4, 10 and 16, and star rain
        // at 4 and 12. Vortex pulls on every tick from 4 to 16.
        if (action == SIPHON && (r == 4 || r == 10 || r == 16)) siphon();
        if (action == STAR_RAIN && (r == 4 || r == 12)) starRain();
        // The ultimate deals a damage beat on each tick that LawEaterUltimate gives a positive
        // fraction.
        if (action == ULTIMATE && LawEaterUltimate.damageFraction(r) > 0.0) ultimatePulse(r);
        if (action == VORTEX && r >= 4 && r <= 16) { pullVortex(); if (r == 4 || r == 10 || r == 16) vortexPulse(); }
        // Single-hit actions fire on their hit tick, and any action reaching that tick sets
        // recovery, capped at 12.
        if (r == hitTick(action)) {
            switch (action) {
                case FEATHER -> featherBurst();
                case SWEEP -> sweep();
                case RIFT -> riftLine();
                case DIVE -> diveImpact();
                case NOVA -> nova();
                default -> {}
            }
            recovery = Math.min(12, ModConfig.RECOVERY_TICKS.get());
        }
        // At the end of its release duration the action returns to IDLE with no siphon lock. The
        // next choice waits 6 to 10 ticks.
        if (r >= releaseDuration(action)) { startAction(IDLE, 0); f_19804_.m_135381_(SIPHON_TARGET, -1); cooldown = 6 + f_19796_.m_188503_(5); }
    }

    private float attackDamage(double base) {
        // The base damage is scaled by the global multiplier, and also by the true-form scale when
        // in the true form.
        return (float) (base * ModConfig.DAMAGE_MULTIPLIER.get() * (isTrueForm() ? ModConfig.TRUE_DAMAGE_SCALE.get() : 1.0));
    }
    /**
     * Excludes the boss itself, dead entities, spectators and creative players. The true form also
     * excludes server players outside its encounter.
     */
    private boolean canHit(LivingEntity e) { return e != this && e.m_6084_() && !(e instanceof Player p && (p.m_5833_() || p.m_7500_())) && !(isTrueForm() && e instanceof ServerPlayer player && !trueEncounter.contains(player)); }

    private void featherBurst() {
        Vec3 origin = m_20182_().m_82520_(0, 1, 0); Vec3 dir = getAimPosition().m_82546_(origin).m_82541_(); Set<Integer> hit = new HashSet<>();
        // Five rays fan out at -0.26 to +0.26 radians of yaw around the aim. They share one hit
        // set, so an entity crossed by several rays is hit once.
        for (int i = -2; i <= 2; i++) hitLine(origin, dir.m_82524_(i * 0.13F), 12, attackDamage(ModConfig.FEATHER_DAMAGE.get()), hit);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11896_, SoundSource.HOSTILE, 1.3F, 1.25F);
    }
    private void sweep() {
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(6.5), this::canHit)) {
            // The squared-length test below 42 (about 6.5 blocks) matches the 6.5 search box.
            // Targets must also be within 4 vertically and in sight, and they are knocked back
            // away from the boss.
            Vec3 d = e.m_20182_().m_82546_(m_20182_()); if (d.m_165925_() < 42.0 && Math.abs(d.f_82480_) < 4 && m_142582_(e)) { applyNbtDamage(e, attackDamage(ModConfig.SWEEP_DAMAGE.get())); e.m_147240_(0.8, m_20185_() - e.m_20185_(), m_20189_() - e.m_20189_()); }
        }
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11893_, SoundSource.HOSTILE, 1.7F, 0.7F);
    }
    private void riftLine() {
        Vec3 origin = m_20182_().m_82520_(0, 1, 0); hitLine(origin, getAimPosition().m_82546_(origin).m_82541_(), 14, attackDamage(ModConfig.RIFT_DAMAGE.get()), new HashSet<>());
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 1.2F, 1.4F);
    }
    private void diveImpact() {
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(3.5), this::canHit)) if (m_142582_(e)) applyNbtDamage(e, attackDamage(ModConfig.DIVE_DAMAGE.get()));
        if (m_9236_() instanceof ServerLevel server) server.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_(), m_20189_(), 4, 0.5, 0.5, 0.5, 0.1);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.3F, 0.75F);
    }
    /**
     * A siphon needs a hittable victim within 18 blocks (squared 324) and in line of sight.
     */
    private boolean canSiphon(LivingEntity victim) { return canHit(victim) && m_20280_(victim) <= 18.0 * 18.0 && m_142582_(victim); }
    private void siphon() {
        if (!(m_9236_().m_6815_(getSiphonTargetId()) instanceof LivingEntity victim) || !canSiphon(victim)) return;
        // Healing is based on the damage actually dealt, so a hit that the victim refuses heals
        // nothing.
        float dealt = applyNbtDamage(victim, attackDamage(ModConfig.SIPHON_DAMAGE.get())); if (dealt > 0) m_5634_((float) (dealt * ModConfig.SIPHON_HEAL_RATIO.get()));
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.7F, 0.55F);
    }

    private List<LivingEntity> victimsAt(Vec3 center, double radius, double height) {
        // Candidates from the box are kept only if they are within the squared radius, within the
        // height limit, in sight, and have a clear block ray from the center to their eyes.
        return m_9236_().m_6443_(LivingEntity.class, new AABB(center, center).m_82377_(radius, height, radius), e -> canHit(e) && e.m_20182_().m_82546_(center).m_165925_() <= radius * radius && Math.abs(e.m_20186_() - center.f_82480_) <= height && m_142582_(e) && m_9236_().m_45547_(new ClipContext(center, e.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS);
    }

    private void starRain() {
        for (LivingEntity e : victimsAt(getAimPosition(), 4.0, 5.0)) applyNbtDamage(e, attackDamage(ModConfig.RAIN_DAMAGE.get()));
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11896_, SoundSource.HOSTILE, 1.1F, 1.6F);
    }
    private void pullVortex() {
        // Adds a flat horizontal pull of 0.09 per tick toward the center. Entities within about
        // 0.9 blocks (squared 0.8) are left alone.
        for (LivingEntity e : victimsAt(getAimPosition(), 5.0, 4.0)) { Vec3 d = getAimPosition().m_82546_(e.m_20182_()); if (d.m_165925_() > 0.8) { Vec3 pull = new Vec3(d.f_82479_, 0, d.f_82481_).m_82541_().m_82490_(0.09); e.m_20256_(e.m_20184_().m_82549_(pull)); e.f_19864_ = true; } }
    }
    private void vortexPulse() {
        for (LivingEntity e : victimsAt(getAimPosition(), 5.0, 4.0)) applyNbtDamage(e, attackDamage(ModConfig.VORTEX_DAMAGE.get()));
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 0.65F, 0.55F);
    }
    private void nova() {
        for (LivingEntity e : victimsAt(m_20182_().m_82520_(0, 1, 0), 9.0, 5.0)) { applyNbtDamage(e, attackDamage(ModConfig.NOVA_DAMAGE.get())); e.m_147240_(1.1, m_20185_() - e.m_20185_(), m_20189_() - e.m_20189_()); e.f_19864_ = true; }
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4F, 1.25F);
    }

    /** Server-only execution of the cinematic's damage beats. */
    private void ultimatePulse(int tick) {
        // The beat is skipped on the client or when the fraction is 0. The damage is the
        // ultimate's config value × the fraction, then scaled as usual.
        double fraction = LawEaterUltimate.damageFraction(tick); if (fraction <= 0.0 || m_9236_().f_46443_) return;
        Vec3 center = getAimPosition();
        float damage = attackDamage(ModConfig.ULTIMATE_DAMAGE.get() * fraction);
        for (LivingEntity victim : victimsAt(center, 12.0, 8.0)) applyNbtDamage(victim, damage);
        // Tick 20 is treated as the final beat, with a louder, lower sound.
        boolean finalHit = tick == 20;
        m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, finalHit ? SoundEvents.f_11913_ : SoundEvents.f_11860_, SoundSource.HOSTILE, finalHit ? 2.2F : 1.5F, finalHit ? 0.5F : 0.65F);
    }
    /**
     * The segment stops at the first block hit. An entity counts if its box, grown by 0.7,
     * contains the start or is crossed by the segment. The shared id set keeps it from being hit
     * twice.
     */
    private void hitLine(Vec3 start, Vec3 direction, double length, float damage, Set<Integer> hit) {
        Vec3 end = start.m_82549_(direction.m_82490_(length));
        HitResult block = m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.m_6662_() != HitResult.Type.MISS) end = block.m_82450_();
        AABB area = new AABB(start, end).m_82400_(1);
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, area, this::canHit)) {
            AABB box = e.m_20191_().m_82400_(0.7);
            if (!hit.contains(e.m_19879_()) && (box.m_82390_(start) || box.m_82371_(start, end).isPresent())) { hit.add(e.m_19879_()); applyNbtDamage(e, damage); }
        }
    }

    /**
     * Damage is applied by writing the victim's health directly instead of through the normal hurt
     * path. It returns 0 on the client, for invalid victims, and for amounts that are non-finite
     * or not positive.
     */
    public float applyNbtDamage(LivingEntity victim, float amount) {
        if (m_9236_().f_46443_ || !canHit(victim) || !Float.isFinite(amount) || amount <= 0F) return 0F;
        // Dissonance scaling for this victim and caster.
        amount *= LawEaterDissonance.multiplier(victim, m_20148_());
        // 目标最大生命 × 百分比，叠在基础伤害之上。
        try { double perHit = ((Double) ModConfig.PERCENT_PER_HIT.get()).doubleValue();
            if (perHit > 0) { float bonus = (float) (victim.m_21233_() * perHit);
                if (Float.isFinite(bonus) && bonus > 0F) amount += bonus; } } catch (Throwable ignored) {}
        // The new health is the old health minus the amount, floored at 0. It is round-tripped
        // through a tag before being passed to the victim's health write.
        float previous = victim.m_21223_(); CompoundTag damaged = new CompoundTag(); damaged.m_128350_("Health", Math.max(0F, previous - amount));
        DamageSource source = m_269291_().m_269333_(this); victim.m_6703_(this); m_21335_(victim); victim.m_21153_(damaged.m_128457_("Health"));
        // The real loss is measured after the write, since the victim may refuse or alter it. A
        // zero loss returns 0 and records no combat, encounter or dissonance hit.
        float actual = Math.max(0F, previous - victim.m_21223_()); if (actual <= 0F) return 0F;
        if (isTrueForm() && victim instanceof ServerPlayer player) { trueEncounter.onHit(player); trueEncounter.echoHit(player, actual); }
        if (getAction() != IDLE && getAction() != SPAWN && getAction() != DEATH) LawEaterDissonance.onSkillHit(victim, this, dissonanceCast);
        victim.m_21231_().m_289194_(source, actual); victim.f_20917_ = 10; victim.f_20916_ = 10;
        // Records the combat entry, sets the hurt timers and fires the damage event. The victim's
        // death handler is called only when its health reads 0 or less.
        m_9236_().m_269196_(victim, source); if (victim.m_21223_() <= 0F) victim.m_6667_(source);
        return actual;
    }

    private void tickShield() {
        // While a delay is pending it only counts down. Afterwards it regenerates max × rate / 20
        // per tick, so a max of 200 at rate 0.05 gives 0.5 per tick.
        if (shieldRegenDelay > 0) { shieldRegenDelay--; return; }
        if (getAction() == SPAWN || !m_6084_()) return;
        if (getShield() < getMaxShield()) setShield(getShield() + (float) (getMaxShield() * ModConfig.SHIELD_REGEN_RATE.get() / 20.0));
    }

    public float absorbShield(DamageSource source, float amount) {
        // Passes the full amount through on the client, when the boss is dead, for bad amounts,
        // and for sources in the tag DamageTypeTags.f_268738_.
        if (m_9236_().f_46443_ || !m_6084_() || !Float.isFinite(amount) || amount <= 0F || source.m_269533_(DamageTypeTags.f_268738_)) return amount;
        // Any qualifying hit delays regeneration, even when the shield is already empty.
        shieldRegenDelay = Math.max(shieldRegenDelay, ModConfig.SHIELD_REGEN_DELAY.get() * 20);
        float absorbed = Math.min(getShield(), amount); if (absorbed <= 0F) return amount;
        setShield(getShield() - absorbed); f_19804_.m_135381_(SHIELD_HIT, m_9236_().m_46467_());
        // When the shield breaks, the longer break delay applies and a sound plays.
        if (getShield() <= 0F) { shieldRegenDelay = Math.max(shieldRegenDelay, ModConfig.SHIELD_BREAK_DELAY.get() * 20); m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 1.6F, 0.55F); }
        return Math.max(0F, amount - absorbed);
    }

    private void updateBossBar() {
        bossBar.m_6456_(encounterName());
        // 血条走缓存真值，不碰 getHealth。
        float fraction = Math.max(0.0F, Math.min(1.0F, wardTruth / Math.max(1.0F, wardMaxHealthForCap())));
        // Progress is sent only when it moves by more than 0.001. The initial -1 forces the first
        // update.
        if (Math.abs(fraction - bossBarProgress) > 0.001F) { bossBar.m_142711_(fraction); bossBarProgress = fraction; }
        float shieldFraction = getShieldFraction();
        if (Math.abs(shieldFraction - shieldBarProgress) > 0.001F) { shieldBar.m_142711_(shieldFraction); shieldBarProgress = shieldFraction; }
        if (m_9236_() instanceof ServerLevel server) {
            // 周期强制重新同步只在守护期、每 100 tick 一次
            boolean reassert = wardActive() && server.m_46467_() % 100L == 0L;
            for (ServerPlayer player : server.m_45976_(ServerPlayer.class, m_20191_().m_82400_(ModConfig.LEASH_RADIUS.get()))) {
                if (reassert) { shieldBar.m_6539_(player); bossBar.m_6539_(player); }
                shieldBar.m_6543_(player);
                bossBar.m_6543_(player);
            }
            // 超出牵引半径的玩家移出两条血条
            for (ServerPlayer player : List.copyOf(bossBar.m_8324_())) {
                if (player.m_20280_(this) > (double) ModConfig.LEASH_RADIUS.get() * ModConfig.LEASH_RADIUS.get()) { bossBar.m_6539_(player); shieldBar.m_6539_(player); }
            }
        }
    }

    private float bossBarProgress = -1.0F, shieldBarProgress = -1.0F;

    private void resetToAnchor() {
        // The reset teleports through wardMove so the warp check does not block it. It then
        // restores full health and shield and clears every skill, ultimate and action counter.
        if (anchor != null) wardMove(anchor.m_123341_() + 0.5, anchor.m_123342_() + 2, anchor.m_123343_() + 0.5);
        m_21153_(m_21233_()); m_20256_(Vec3.f_82478_); setShield(getMaxShield()); shieldRegenDelay = 0; f_19804_.m_135381_(SIPHON_TARGET, -1);
        skillDeck = 0; preferNewSkill = true; ultimateCooldown = 240; ultimateUsed = false; Arrays.fill(skillCooldowns, 0);
        startAction(IDLE, 0); cooldown = 60; noTargetTicks = 0; recovery = 0;
    }

    private void wardGuard() {
        // Once TaperClear marks this entity, the guard sets wardKill once, clears the summoning
        // lease, and stops checking from then on.
        if (isTrueForm() && TaperClear.taperCleared(this)) {
            if (!wardKill) {
                wardKill = true;
                if (m_9236_() instanceof ServerLevel sl) TrueQuetzalSummoning.clearLease(sl, m_20148_());
                TrueQuetzalWard.report(this, "承伤", "已被锥形长矛划掉 ⇒ 守护层让路");
            }
            return;
        }
        if (!getPersistentData().m_128471_(WARD_MARK)) getPersistentData().m_128379_(WARD_MARK, true);
        wardHeartbeat = m_9236_().m_46467_();
        wardReconcile();
        // The first branch covers a pool that still has health, or a boss that never had health,
        // or wardKill. If the guard is off, the cache is resynced from the raw health (at least 1)
        // and the check stops. The else branch handles an empty pool after health existed: it
        // restores from the last accepted value, or sets wardKill and calls the death handler with
        // a generic source.
        if (wardKill || !wardEverHadHealth || !(wardPool() <= 0.0F)) {
            if (!wardActive()) { wardTruth = Math.max(1.0F, super.m_21223_()); wardTruthSeen = wardTruth; return; }
        } else {
            if (wardTruthSeen > 0.0F) {
                // 池子为 0 但上一拍还活着：按上一拍合法值修回，不判死
                TrueQuetzalWard.report(this, "深层改血", "池子被写成 0，但上一拍合法值 " + wardTruthSeen + " ⇒ 按它修回，不判死");
                wardTruth = wardTruthSeen;
                TrueQuetzalCoreStore.put(m_20148_(), wardTruthSeen);
            } else {
                wardKill = true;
                TrueQuetzalWard.report(this, "承伤", "池子已空 ⇒ 走正常死亡流程");
                m_6667_(m_269291_().m_287172_());
            }
            return;
        }
        boolean init = !wardEverHadHealth;
        if (wardTruth > 0.0F) wardEverHadHealth = true;
        // A zero truth before any health is treated as a fresh spawn and filled to the cap. After
        // health has existed, it is pushed back to the last accepted value.
        if (wardTruth <= 0.0F) {
            // 还没有过血量时记 0 是正常出生：按上限补满
            if (!wardEverHadHealth) { wardTruth = Math.max(1.0F, wardMaxHealthForCap()); wardTruthSeen = wardTruth; return; }
            if (wardTruthSeen > 0.0F) { TrueQuetzalWard.report(this, "深层改血", "血被写到 0 ⇒ 顶回 " + wardTruthSeen); wardTruth = wardTruthSeen; m_21153_(wardTruth); }
            return;
        }
        boolean authorized = m_9236_().m_46467_() - wardAuthorizedHit <= 1L;

        // 1. 上限被改就顶回首次记下的值
        {
            float m = m_21233_();
            // The first maximum seen is recorded. Later changes of more than 0.01 are reported and
            // the attribute is set back.
            if (wardMaxSeen <= 0.0F) wardMaxSeen = m;
            else if (Math.abs(m - wardMaxSeen) > 0.01F) { TrueQuetzalWard.report(this, "血条读数", "最大生命 " + wardMaxSeen + " → " + m + " ⇒ 顶回"); var hp = m_21051_(Attributes.f_22276_); if (hp != null) hp.m_22100_(wardMaxSeen); }
        }
        // 2. 移除状态被直写就清掉
        if (!wardAuthorizedRemoval && TrueQuetzalWard.removalReasonSet(this)) {
            TrueQuetzalWard.report(this, "外部清除", "移除状态被直写");
            TrueQuetzalWard.clearRemovalReason(this);
        }
        // 3. 血条被隐藏就重新打开并上报
        if (!bossBar.m_8323_()) { bossBar.m_8321_(true); TrueQuetzalWard.report(this, "血条注销", "主血条可见性"); }
        if (!shieldBar.m_8323_()) { shieldBar.m_8321_(true); TrueQuetzalWard.report(this, "血条注销", "护盾条可见性"); }
        // 4. 副本与真值不一致就上报，再按真值写回
        float stored = super.m_21223_();
        if (Math.abs(stored - wardTruth) > 0.001F) TrueQuetzalWard.report(this, "深层改血", "真值 " + wardTruth + " vs 副本 " + stored + " ⇒ 顶回");
        m_21153_(wardTruth);
        // 5. 血量档位 / 上一拍合法值
        {
            float fraction = wardPool() / Math.max(1.0F, wardMaxHealthForCap());
            // Tiers come from the pool over the cap. A fraction of 0.6 gives tier 1, 0.5 gives 2
            // and 0.2 gives 3. The synced slot is written only on change.
            int tier = fraction <= 0.25F ? 3 : fraction <= 0.5F ? 2 : fraction <= 0.75F ? 1 : 0;
            int old = f_19804_.m_135370_(HEALTH_TIER); if (old != tier) f_19804_.m_135381_(HEALTH_TIER, tier); // 不在此判死：死由 wardEverHadHealth 分支处理
            if (wardTruth > 0.0F) wardTruthSeen = wardTruth;
        }
        TrueQuetzalWard.summary(this);
    }

    // 高频承伤口小结：同刻重复/拍频/总量闸
    private long wardLastHit = -1L; private long wardWindowStart; private int wardWindowHits;
    private boolean wardAuthorizedRemoval;

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (getAction() == SPAWN && !source.m_269533_(DamageTypeTags.f_268738_)) return false;
        if (wardActive() && !(source.m_7639_() instanceof Player)) { TrueQuetzalWard.report(this, "非玩家伤害", source.m_19385_()); return false; }
        if (wardActive()) {
            long now = m_9236_().m_46467_();
            // While the guard is active, TrueQuetzalWard.tooFrequent decides whether a hit in the
            // same tick or within the current window is refused. The window restarts every 10
            // ticks and counts its hits.
            if (TrueQuetzalWard.tooFrequent(now, wardLastHit, wardWindowStart, wardWindowHits)) { TrueQuetzalWard.report(this, "高频伤害", "同刻或配额已满：" + amount); return false; }
            wardLastHit = now; if (now - wardWindowStart >= 10L) { wardWindowStart = now; wardWindowHits = 0; } wardWindowHits++;
        }
        // The stamp must be written before super so the health write inside the hurt path passes
        // the one-tick rule.
        wardAuthorizedHit = m_9236_().m_46467_(); // 进 super.hurt 之前写时间戳
        float before = wardTruth; // 真值缓存，不碰实体
        boolean result = super.m_6469_(source, amount);
        // A drop within the cap (+0.01) is accepted as truth. A larger drop is reported and truth
        // keeps the old value, so wardGuard writes the old value back on its next run. With a cap
        // of 50, 900 → 820 is refused.
        if (isTrueForm()) { float after = super.m_21223_(); float cap = TrueQuetzalWard.capFor(wardMaxHealthForCap()); if (before - after <= cap + 0.01F) wardTruth = after; else TrueQuetzalWard.report(this, "深层改血", "单次降幅 " + (before - after) + " 超上限 " + cap + " ⇒ 保留真值 " + before); }
        return result;
    }

    @Override
    public void m_6667_(DamageSource source) {
        TrueQuetzalWard.report(this, "死亡入口", "die() 被调用（守护=" + wardActive() + " 真值=" + wardTruth + " 上一拍=" + wardTruthSeen + " 授权差=" + (m_9236_().m_46467_() - wardAuthorizedHit) + " 来源=" + source.m_19385_() + "）");
        // 池子还有血的死亡一律不认
        if (wardActive() && !wardKill && wardPool() > 0.0F) { TrueQuetzalWard.report(this, "外部清除", "die() 但池子还有 " + wardPool() + "（缓存 " + wardTruth + "）⇒ 拒绝"); wardWritePool(wardPool()); return; }
        if (wardActive() && wardTruth > 0.0F) { TrueQuetzalWard.report(this, "外部清除", "凭空 die()（真值 " + wardTruth + "，副本 " + super.m_21223_() + "）"); return; }
        super.m_6667_(source);
        // Starts the death cinematic only once on the server, after super has made the dead check
        // true. The true form first reports the victory.
        if (!this.m_9236_().f_46443_ && this.m_21224_() && getAction() != DEATH) {
            if (isTrueForm()) trueEncounter.victory(source);
            startAction(DEATH, DEATH_TICKS); m_20256_(Vec3.f_82478_); m_6710_(null); bossBar.m_142711_(0F); setShield(0F); shieldBar.m_142711_(0F);
            f_19804_.m_135381_(SIPHON_TARGET, -1); m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11891_, SoundSource.HOSTILE, 2.0F, 0.7F);
        }
    }

    @Override protected void m_6153_() {
        m_20256_(Vec3.f_82478_);
        // The timer runs up to DEATH_TICKS-1 with sounds at 70 and 106. Then it is set to 19
        // before calling super, and the client's timer is parked at DEATH_TICKS.
        if (f_20919_ < DEATH_TICKS - 1) {
            f_20919_++;
            if (!m_9236_().f_46443_ && (f_20919_ == 70 || f_20919_ == 106)) m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4F, f_20919_ == 70 ? 0.5F : 1.2F);
        } else {
            f_20919_ = 19; super.m_6153_();
            // The client keeps its death timer at the end of the animation.
            if (m_9236_().f_46443_) f_20919_ = DEATH_TICKS;
        }
    }

    @Override protected void m_7472_(DamageSource source, int looting, boolean recentlyKilled) {
        super.m_7472_(source, looting, recentlyKilled);
        if (isTrueForm()) return;
        // Min and max are taken in either order. The count is uniform over min..max plus looting
        // capped at 3, so 2..4 with looting 5 gives 5 to 7. The true form drops nothing extra.
        int min = Math.min(ModConfig.FEATHER_MIN.get(), ModConfig.FEATHER_MAX.get()); int max = Math.max(ModConfig.FEATHER_MIN.get(), ModConfig.FEATHER_MAX.get());
        m_19983_(new ItemStack(GeneratedMod.OUTER_FEATHER.get(), min + f_19796_.m_188503_(max - min + 1) + Math.min(looting, 3)));
    }

    /**
     * Saves the cinematic action and age so m_7378_ can restore spawn and death mid-animation. It
     * also stores the shield, skill deck, per-skill cooldowns and ultimate state.
     */
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (isTrueForm()) trueEncounter.save(tag); if (summoner != null) tag.m_128362_("Summoner", summoner); if (anchor != null) { tag.m_128405_("AnchorX", anchor.m_123341_()); tag.m_128405_("AnchorY", anchor.m_123342_()); tag.m_128405_("AnchorZ", anchor.m_123343_()); }
        tag.m_128379_("EncounterInitialized", initialized); tag.m_128405_("CinematicAction", getAction()); tag.m_128405_("CinematicAge", (int) getActionTicks(0F)); tag.m_128350_("AstralShieldMax", getMaxShield()); tag.m_128350_("AstralShield", getShield()); tag.m_128405_("ShieldRegenDelay", shieldRegenDelay); tag.m_128405_("SkillDeck", skillDeck); tag.m_128379_("PreferNewSkill", preferNewSkill); saveUltimate(tag); for (int index = 0; index < 4; index++) tag.m_128405_("SkillCooldown" + index, skillCooldowns[index]);
    }

    /**
     * Two legacy literal custom names are replaced with the translated name.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (isTrueForm()) trueEncounter.load(tag); Component custom = m_7770_(); if (custom != null && (custom.getString().equals("寰外律噬者") || custom.getString().equals("寰外灾厄：蚀律羽蛇"))) m_6593_(Component.m_237115_("entity.eternity.law_eater"));
        if (tag.m_128403_("Summoner")) summoner = tag.m_128342_("Summoner");
        if (tag.m_128441_("AnchorX")) anchor = new BlockPos(tag.m_128451_("AnchorX"), tag.m_128451_("AnchorY"), tag.m_128451_("AnchorZ"));
        // An existing anchor also marks the encounter as initialized. The loaded shield maximum is
        // clamped to 0 to twice the max health before the shield, which is 0 when dead.
        initialized = tag.m_128471_("EncounterInitialized") || anchor != null; float maxShield = tag.m_128441_("AstralShieldMax") ? tag.m_128457_("AstralShieldMax") : (float) (m_21233_() * ModConfig.SHIELD_FRACTION.get()); f_19804_.m_135381_(MAX_SHIELD, Float.isFinite(maxShield) ? Mth.m_14036_(maxShield, 0F, m_21233_() * 2F) : 0F); setShield(m_21224_() ? 0F : tag.m_128441_("AstralShield") ? tag.m_128457_("AstralShield") : getMaxShield());
        shieldRegenDelay = Mth.m_14045_(tag.m_128451_("ShieldRegenDelay"), 0, 2400); skillDeck = tag.m_128451_("SkillDeck") & 0b1111; preferNewSkill = !tag.m_128441_("PreferNewSkill") || tag.m_128471_("PreferNewSkill");
        // Loaded values are clamped: skill cooldowns to 0–180, regen delay to 0–2400, and the deck
        // to its four low bits.
        for (int index = 0; index < 4; index++) skillCooldowns[index] = Mth.m_14045_(tag.m_128451_("SkillCooldown" + index), 0, 180);
        loadUltimate(tag);
        f_19804_.m_135381_(SIPHON_TARGET, -1); int loadedAction = tag.m_128451_("CinematicAction");
        if (loadedAction == SPAWN || loadedAction == DEATH || m_21224_()) {
            int restoredAction = m_21224_() ? DEATH : loadedAction; int duration = restoredAction == DEATH ? DEATH_TICKS : SPAWN_TICKS;
            // Restores spawn or death by back-dating ACTION_START by the saved age, clamped below
            // the duration. A death also restores the death timer from it.
            int age = Mth.m_14045_(tag.m_128451_("CinematicAge"), 0, duration - 1); startAction(restoredAction, duration); f_19804_.m_135381_(ACTION_START, m_9236_().m_46467_() - age); if (restoredAction == DEATH) f_20919_ = age;
        }
        // Every other action is dropped on load, and the next choice waits 35 ticks.
        cooldown = 35;
    }

    @Override public void m_142687_(RemovalReason reason) {
        // Unauthorized removal during the guard is reported and skipped. Otherwise the encounter
        // is cleaned up, with a flag for destroying removals or dimension changes, and both bars
        // are cleared before super runs.
        if (wardActive() && !wardAuthorizedRemoval && !com.brisarel.TaperClear.taperCleared(this)) { TrueQuetzalWard.report(this, "外部清除", "remove(" + reason + ")"); return; }
        // 参数：移除原因是否销毁实体或换了维度。
        if (isTrueForm() && !m_9236_().f_46443_)
            trueEncounter.cleanup(reason.m_146965_() || reason == RemovalReason.CHANGED_DIMENSION);
        bossBar.m_7706_();
        shieldBar.m_7706_();
        super.m_142687_(reason);
    }

    // 守护期间拒绝传送与换维度
    @Override public void m_6021_(double x, double y, double z) { if (wardActive()) { TrueQuetzalWard.report(this, "边境传送", x + ", " + y + ", " + z); } else super.m_6021_(x, y, z); }
    /**
     * While the guard is active a dimension change is reported and refused, and the same entity is
     * returned.
     */
    @Override public Entity m_5489_(ServerLevel level) { if (wardActive()) { TrueQuetzalWard.report(this, "边境传送", "changeDimension → " + level.m_46472_().m_135782_()); return this; } return super.m_5489_(level); }

    /**
     * Fall handling is empty, so fall distance never builds up into damage here.
     */
    @Override protected void m_7840_(double fall, boolean onGround, BlockState state, BlockPos pos) {}
    /**
     * Always returns false, so falls never hurt the boss.
     */
    @Override public boolean m_142535_(float fall, float damageMultiplier, DamageSource source) { return false; }
}
