/*
 * A flying boss whose real health is a pool of up to POOL_MAX, held in the synced POOL entry and,
 * on the server, in UnnamableCoreStore under the entity's UUID. The vanilla health value only
 * mirrors that pool as a fraction of m_21233_. Each server update picks a target within 96 blocks,
 * moves toward it and applies the passive effect. It then either advances the skill described by
 * the synced CAST tag or starts a new one, from the low-pool observation trigger, the queue or
 * SkillRotation. Damage flows through m_6469_ into applyDamage, which passes the hit budget,
 * phasing, a random shell and per-hit caps before calling writePool. finishDeath is the only place
 * that sets finishing, and until then the removal, large position changes and dimension changes
 * are refused.
 */
package cn.ixvemex.generated.staticcarcass;

import com.brisarel.TaperClear;
import com.brisarel.TaperPierce;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;
import org.slf4j.LoggerFactory;

/** 不可名状之物。 */
public final class UnnamableEntity extends FlyingMob implements UnknownBoss {
    /**
     * Clamp limit for the pool: writePool keeps values in 0..POOL_MAX and restorePool in
     * 1..POOL_MAX. The vanilla mirror is m_21233_ * pool / POOL_MAX, so a pool of 13000 with a
     * maximum of 1000 mirrors as 500.
     */
    public static final float POOL_MAX = 26000f;
    /**
     * Describes the active cast: Skill ordinal, Start game time, X/Y/Z origin, Aim vector, Ground,
     * Angle, Seed, Locked and Preview. Whenever a cast ends or is cancelled, it is replaced with
     * an empty tag.
     */
    private static final EntityDataAccessor<CompoundTag> CAST = SynchedEntityData.m_135353_(UnnamableEntity.class, EntityDataSerializers.f_135042_);
    /**
     * Holds a copy of an EDGE_RIFT cast tag plus an Until time 200 ticks later; tickScar reads it
     * until that time passes.
     */
    private static final EntityDataAccessor<CompoundTag> SCAR = SynchedEntityData.m_135353_(UnnamableEntity.class, EntityDataSerializers.f_135042_);
    /**
     * Holds a copy of a HUE_TEAR cast tag plus an Until time 60 ticks later; tickResidue reads it.
     */
    private static final EntityDataAccessor<CompoundTag> RESIDUE = SynchedEntityData.m_135353_(UnnamableEntity.class, EntityDataSerializers.f_135042_);
    /**
     * Set to 0 for normal, 1 while phasing and 2 during the closure window. The server writes it
     * each update, and clients answer isPhasing and isClosureWindow from it.
     */
    private static final EntityDataAccessor<Integer> DEFENSE = SynchedEntityData.m_135353_(UnnamableEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced pool value. The server treats the store as authoritative whenever it holds an entry
     * for this UUID.
     */
    private static final EntityDataAccessor<Float> POOL = SynchedEntityData.m_135353_(UnnamableEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Progress is set to the pool fraction on each update; players are added and removed as they
     * start and stop tracking the entity.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(Component.m_237115_("bossbar.eternity.unnamable"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
    private final SkillRotation rotation = new SkillRotation();
    /**
     * Skills requested through queueSkill, capped at 8. Only the front entry is tried, and only
     * while no skill is running.
     */
    private final ArrayDeque<SkillId> queued = new ArrayDeque<>();
    /**
     * exposure counts consecutive updates each target has spent in passive range. swallowed holds
     * the UUIDs already hit by the current DEVOUR or CHARGE cast and is cleared at every skill
     * start.
     */
    private final Map<UUID, Integer> exposure = new HashMap<>(); private final Set<UUID> swallowed = new HashSet<>();
    /**
     * Block positions queued by queueTerrain, consumed front-first by drainTerrain.
     */
    private final ArrayDeque<BlockPos> terrain = new ArrayDeque<>();
    /**
     * hoverY stays NaN until the first server update. closureTicks is set to 40 when a skill ends.
     * observationRetry is the game time before which an interrupted observation cannot restart.
     */
    private double hoverY = Double.NaN; private int combatTicks, restTicks, closureTicks; private long observationRetry; private boolean observed, finishing, previewMode;
    /**
     * Most recent damage source; finishDeath passes it on as the death cause, or falls back to the
     * generic source when it is null.
     */
    private DamageSource lastPoolSource;
    /** Start tick of the current hit-budget window. */
    private long hitWindowStart;
    /**
     * Number of hits accepted since hitWindowStart; hitBudgetSpent resets it, and applyDamage
     * increments it.
     */
    private int hitsInWindow;
    /** Tick of the last absorbed hit — guards against one cleave landing twice in a tick. */
    private long hitLastTick = -1;
    /**
     * Game time of the last writePool call. The update loop accepts a store value that differs
     * from POOL only if this is at most one tick old.
     */
    private long lastPoolWrite;
    /** Phase cycle: for {@value #PHASE_LENGTH} out of every {@value #PHASE_PERIOD} combat ticks
     *  the boss ignores damage. */
    private static final int PHASE_PERIOD = 280;
    /**
     * Example: combatTicks 285 gives 285 % 280 = 5, which is below 40, so the boss is phasing; at
     * 320 the remainder is 40, so it is not.
     */
    private static final int PHASE_LENGTH = 40;
    /**
     * Set to the current game time at the start of every update.
     */
    public long guardHeartbeat;
    /** Largest position change allowed without going through {@link #guardMove}. */
    private static final double GUARD_WARP = 16.0;

    /**
     * Keeps the flags set at construction. It installs a MoveControl whose only override has an
     * empty body, so all motion comes from the velocities this class sets directly.
     */
    public UnnamableEntity(EntityType<? extends UnnamableEntity> type, Level level) {
        super(type, level);
        m_20242_(true);
        m_20225_(true);
        m_21530_();
        f_21364_ = 1200;
        this.f_21342_ = new MoveControl(this) {
            @Override public void m_8126_() {}
        };
    }

    /**
     * hover uses this flying navigation when the straight line to the goal is blocked; both flags
     * are set to true.
     */
    @Override protected PathNavigation m_6037_(Level level) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.m_7008_(true); navigation.m_26443_(true); return navigation;
    }

    /**
     * Builds the attribute set from six fixed values on top of the m_21552_ base.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return m_21552_().m_22268_(Attributes.f_22276_, 1000.0D).m_22268_(Attributes.f_22284_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D).m_22268_(Attributes.f_22279_, 0.52D).m_22268_(Attributes.f_22277_, 96.0D).m_22268_(Attributes.f_22281_, 25.0D);
    }

    @Override protected void m_8099_() {}

    /**
     * Registers the five synced entries: empty tags mean no cast, scar or residue, and the pool
     * starts full.
     */
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(CAST, new CompoundTag()); f_19804_.m_135372_(SCAR, new CompoundTag()); f_19804_.m_135372_(RESIDUE, new CompoundTag()); f_19804_.m_135372_(DEFENSE, 0); f_19804_.m_135372_(POOL, POOL_MAX); }

    // --- 施法状态读取 ---
    public SkillId skill() { return SkillId.byId(f_19804_.m_135370_(CAST).m_128451_("Skill")); }
    public long castStart() { return f_19804_.m_135370_(CAST).m_128454_("Start"); }
    /**
     * Time since the cast started, floored at zero so a Start later than now cannot go negative;
     * it returns 0 when no skill is set.
     */
    public int skillAge() { return skill() == SkillId.NONE ? 0 : (int) Math.max(0L, m_9236_().m_46467_() - castStart()); }
    /** Skill age plus the partial tick. */
    public float skillTime(float partialTick) { return skillAge() + partialTick; }
    public float castAngle() { return f_19804_.m_135370_(CAST).m_128457_("Angle"); }
    public int castSeed() { return f_19804_.m_135370_(CAST).m_128451_("Seed"); }
    public Vec3 castOrigin() { var t = f_19804_.m_135370_(CAST); return new Vec3(t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_("Z")); }
    public double groundY() { return f_19804_.m_135370_(CAST).m_128459_("Ground"); }
    public Vec3 castAim() { var t = f_19804_.m_135370_(CAST); return new Vec3(t.m_128459_("AimX"), t.m_128459_("AimY"), t.m_128459_("AimZ")); }
    /** The field of a skill already on the way: following skills ride the live caster,
     *  projected ones stay where they were cast. */
    public Vec3 fieldOrigin(float partialTick) { return skill().followsCaster() ? m_20318_(partialTick) : castOrigin(); }
    /**
     * Skills that follow the caster probe the ground under the live position, while projected ones
     * reuse the Ground value stored at cast time.
     */
    public double fieldGround() { return skill().followsCaster() ? findGround(m_20182_()) : groundY(); }
    /** Whether the cast direction is locked. */
    public boolean directionLocked() { return f_19804_.m_135370_(CAST).m_128471_("Locked"); }
    /** Ticks left before the windup ends. */
    public int chargeTicks() { return Math.max(0, skill().windup - skillAge()); }
    /** Observation is evaluated at its cast start tick, other skills at the current game
     *  time plus the partial tick. */
    public double geometryTime(float partialTick) {
        // Because observation uses the fixed start tick, its geometry stays still for the whole
        // cast instead of moving with game time.
        return skill() == SkillId.OBSERVATION ? castStart() : m_9236_().m_46467_() + partialTick;
    }

    /**
     * Grows the bounding box by 4 when idle with no scar or residue, and by 80 otherwise, so the
     * box covers the fields the skills reach.
     */
    @Override public AABB m_6921_() { return m_20191_().m_82400_(skill() == SkillId.NONE && scar().m_128456_() && residue().m_128456_() ? 4.0D : 80.0D); }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override protected boolean m_8028_() { return false; }
    @Override public boolean m_6040_() { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_6573_(Player player) { return false; }
    @Override protected boolean m_6129_() { return false; }
    @Override protected boolean m_6124_() { return true; }
    /**
     * Spawning goes through the Forge network hook.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    /**
     * Server-side order matters: the health mirror runs first, then the consistency checks, then
     * targeting, lingering effects, the current skill and finally skill selection. Clients stop
     * after the mirror and death-time lines.
     */
    @Override public void m_8119_() {
        super.m_8119_(); m_20242_(true); guardHeartbeat = m_9236_().m_46467_();
        if (poolHp() > 0f && f_20919_ > 0) f_20919_ = 0; // no death animation while the pool lives
        // Example: with m_21233_ at 1000 and a pool of 2600, want is 100. The 0.01 floor keeps the
        // mirrored value above zero even when the pool is nearly empty.
        if (!m_9236_().f_46443_) { float want = Math.max(0.01F, m_21233_() * poolHp() / POOL_MAX);
            if (Math.abs(super.m_21223_() - want) > 0.01F) super.m_21153_(want); }
        if (m_9236_().f_46443_ || !m_6084_()) return;
        // When TaperClear.taperCleared returns true, all remaining server logic for this update is
        // skipped.
        if (TaperClear.taperCleared(this)) return;
        // Any external removal reason is cleared before the pool checks and combat run.
        clearRemovalState();
        // Passes the UUID and the synced value to the store and logs a warning when the call
        // reports a repair.
        if (UnnamableCoreStore.repairIfTampered(m_20148_(), f_19804_.m_135370_(POOL)))
            LoggerFactory.getLogger("eternity").warn("[?] 有人在改它：池子镜像不匹配，已按缓存恢复");
        if (UnnamableCoreStore.has(m_20148_())) {
            float truth = UnnamableCoreStore.get(m_20148_(), f_19804_.m_135370_(POOL));
            float cached = f_19804_.m_135370_(POOL);
            // 池子只应被 writePool 改写：上一 tick 内有过池写入视为授权，否则按同步项修回
            if (Math.abs(truth - cached) > 0.0001F) {
                // An authorized change means writePool ran this tick or the previous one, so POOL
                // takes the store's value. Otherwise the store is overwritten with the synced
                // value. Example: a write at tick 100 that is checked at tick 101 is authorized,
                // but one checked at tick 103 is not.
                boolean authorized = m_9236_().m_46467_() - lastPoolWrite <= 1;
                if (authorized || Math.abs(truth - cached) <= 0.0001F) { f_19804_.m_135381_(POOL, truth); }
                else { LoggerFactory.getLogger("eternity").warn("[?] 池子被写（{} → {}）且无写入授权 ⇒ 按同步项修回", cached, truth);
                    UnnamableCoreStore.put(m_20148_(), cached); }
            }
        }
        // Lazy first hover height: 0.8 above the spawn height.
        if (Double.isNaN(hoverY)) hoverY = m_20186_() + 0.8D;
        // Refreshed every 10 updates and only while idle, so the hover height does not shift
        // during a cast.
        if (f_19797_ % 10 == 0 && skill() == SkillId.NONE) updateGroundHeight();
        if (closureTicks > 0) closureTicks--;
        // Phasing takes precedence over the closure window when both would hold.
        f_19804_.m_135381_(DEFENSE, isPhasing() ? 1 : isClosureWindow() ? 2 : 0);
        bossBar.m_142711_(Mth.m_14036_(poolHp() / POOL_MAX, 0.0F, 1.0F));
        // Every 100 updates, logs the status and reports the position and pool to UnnamableLease.
        if (f_19797_ % 100 == 0) {
            var tgt = m_5448_();
            LoggerFactory.getLogger("eternity").info("[?] 存续 tick={} 池={}/{} 技能={} 目标={} 池存储={}", f_19797_, String.format(Locale.ROOT, "%.0f", poolHp()), POOL_MAX, skill(), tgt == null ? "无" : tgt.getClass().getSimpleName(), UnnamableCoreStore.has(m_20148_()) ? "体外" : "同步项");
            if (m_9236_() instanceof ServerLevel srv && srv.m_7654_() != null)
                UnnamableLease.of(srv.m_7654_()).mark(true, srv, m_20185_(), m_20186_(), m_20189_(), poolHp());
        }
        // On peaceful difficulty all combat state is cleared and the boss drifts toward hoverY,
        // before any target search runs.
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL) { cancelCombat(); hover(null); return; }
        // This one candidate list feeds every effect this update: scar, residue, passive and
        // skill.
        var areaTargets = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(96.0D), this::validTarget);
        // 当前目标仍在范围内就保留，否则取最近的
        var target = m_5448_() != null && areaTargets.contains(m_5448_()) ? m_5448_()
                : areaTargets.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        // The target may be null; the effects below still run with the candidate list.
        m_6710_(target);
        // Pursuit skills other than CHARGE chase the target. A live CHARGE leaves velocity to
        // tickCharge, and every other case, preview included, stops navigation and zeroes motion.
        if (skill().allowsPursuit() && skill() != SkillId.CHARGE && !previewMode) hover(target);
        else if (skill() != SkillId.CHARGE || previewMode) { m_21573_().m_26573_(); m_20256_(Vec3.f_82478_); }
        // Scar and residue keep ticking with no target. When there is neither a target nor a
        // skill, exposure and DEFENSE reset and combatTicks does not advance.
        drainTerrain(); tickScar(areaTargets); tickResidue(areaTargets); if (target == null && skill() == SkillId.NONE) { exposure.clear(); f_19804_.m_135381_(DEFENSE, 0); return; }
        // combatTicks advances only while there is a target or a skill, and it drives both the
        // phase cycle and the rotation.
        combatTicks++; passive(areaTargets);
        // While a skill runs, no new skill can start.
        if (skill() != SkillId.NONE) { tickSkill(areaTargets); return; }
        // restTicks comes from the finished skill's recoveryTicks and delays the next start.
        if (restTicks > 0) { restTicks--; return; }
        if (target == null) return;
        long now = m_9236_().m_46467_();
        // Highest priority: below 10% of the pool (2600), observation starts once, provided
        // observationRetry has passed and canBegin allows it.
        if (poolHp() < POOL_MAX * 0.10F && !observed && now >= observationRetry && canBegin(SkillId.OBSERVATION, target)) { startSkill(SkillId.OBSERVATION, target, areaTargets, false); return; }
        // An observation request that arrives after observation has happened is discarded. A
        // request that is not ready stays at the front while the rotation picks instead.
        if (!queued.isEmpty()) {
            SkillId queuedSkill = queued.peekFirst();
            if (queuedSkill == SkillId.OBSERVATION && observed) queued.removeFirst();
            else if (rotation.isReady(queuedSkill, now) && canBegin(queuedSkill, target)) { queued.removeFirst(); startSkill(queuedSkill, target, areaTargets, false); return; }
        }
        // The rotation gets the current time, the combat counter and the horizontal distance, and
        // filters its candidates through canBegin.
        SkillId next = rotation.choose(now, combatTicks, CombatGeometry.horizontal(m_20182_(), target.m_20182_()),
                candidate -> canBegin(candidate, target));
        if (next != SkillId.NONE) startSkill(next, target, areaTargets, false);
    }

    /**
     * Delegates the decision to BossCombat using the horizontal distance, the target's height
     * relative to the boss and line of sight from m_142582_.
     */
    private boolean canBegin(SkillId id, LivingEntity target) {
        return BossCombat.canBegin(id, CombatGeometry.horizontal(m_20182_(), target.m_20182_()),
                target.m_20186_() - m_20186_(), m_142582_(target));
    }

    /**
     * Server only, and NONE and POLLUTION are never queued; requests beyond 8 are dropped
     * silently.
     */
    @Override public void queueSkill(SkillId id) {
        if (!m_9236_().f_46443_ && id != SkillId.NONE && id != SkillId.POLLUTION && queued.size() < 8) queued.add(id);
    }

    /** 相位预览：播放同一份技能图与剪影，但不获得权限、不造成效果。 */
    public boolean previewSkill(SkillId id, Player viewer) {
        // A preview can start only when idle. The viewer becomes the aim target, and the empty
        // list means nothing is hit.
        if (!m_9236_().f_46443_ && skill() == SkillId.NONE && id != SkillId.NONE && id != SkillId.POLLUTION) {
            startSkill(id, viewer, List.of(), true);
            return true;
        }
        return false;
    }
    /**
     * Reads the synced flag, which clients can see, whereas the previewMode field exists only on
     * the server.
     */
    public boolean previewMode() { return f_19804_.m_135370_(CAST).m_128471_("Preview"); }

    /**
     * Replaces the whole CAST tag, records the cast with the rotation unless it is a preview, and
     * runs the first skill tick at once so age-0 effects land in the same update.
     */
    private void startSkill(SkillId id, LivingEntity target, List<LivingEntity> nearby, boolean preview) {
        previewMode = preview;
        var tag = new CompoundTag(); tag.m_128405_("Skill", id.ordinal()); tag.m_128356_("Start", m_9236_().m_46467_());
        tag.m_128347_("X", m_20185_()); tag.m_128347_("Y", m_20186_()); tag.m_128347_("Z", m_20189_());
        // Aim from the cast point to the centre of the target's bounding box.
        Vec3 aim = target.m_20191_().m_82399_().m_82546_(m_20182_().m_82520_(0.0D, 2.2D, 0.0D));
        tag.m_128347_("AimX", aim.f_82479_); tag.m_128347_("AimY", aim.f_82480_); tag.m_128347_("AimZ", aim.f_82481_);
        // Angle in radians in the horizontal plane: a target on +X gives 0, and one on +Z gives
        // π/2.
        float angle = (float) Math.atan2(target.m_20189_() - m_20189_(), target.m_20185_() - m_20185_());
        if (id == SkillId.TRIPLE_RIFT) angle = CombatGeometry.tripleAim(angle, CombatGeometry.horizontal(m_20182_(), target.m_20182_()));
        // The random seed, in the range 0..999999, travels in the tag, so every reader of CAST,
        // rift geometry included, uses the same value.
        tag.m_128347_("Ground", findGround(m_20182_())); tag.m_128350_("Angle", angle); tag.m_128405_("Seed", f_19796_.m_188503_(1_000_000));
        tag.m_128379_("Locked", true); tag.m_128379_("Preview", preview);
        // Previews skip rotation.begin, so cooldowns and rotation timing are untouched.
        f_19804_.m_135381_(CAST, tag); if (!preview) rotation.begin(id, m_9236_().m_46467_(), combatTicks);
        if (!preview) LoggerFactory.getLogger("eternity").info("[?] 起手 {} → 目标={}，附近可打 {} 个，部件 {} 个", id, target == null ? "无" : target.getClass().getSimpleName(), nearby.size(), target == null ? 0 : boxesOf(target).size());
        // Clearing swallowed lets each cast hit each target again. Previews and non-pursuit skills
        // freeze the boss in place.
        swallowed.clear(); if (preview || !id.allowsPursuit()) { m_21573_().m_26573_(); m_20256_(Vec3.f_82478_); }
        tickSkill(nearby);
    }

    /**
     * active is negative during the windup, so no effect fires until the windup ends. Example:
     * with a windup of 20 and an age of 25, active is 5.
     */
    private void tickSkill(List<LivingEntity> nearby) {
        SkillId id = skill(); int age = skillAge(); int active = age - id.windup;
        // Following skills centre on the live position and the others on the cast origin; the
        // effect centre sits 2.2 above it.
        Vec3 follow = id.followsCaster() ? m_20182_() : castOrigin();
        Vec3 boss = follow.m_82520_(0.0D, 2.2D, 0.0D);
        if (previewMode) nearby = List.of(); // 预览不作用于任何目标
        if (active >= 0) switch (id) {
            case EDGE_VOLLEY -> { if (id.releaseAt(age)) hitLines(nearby, CombatGeometry.volley(castStart(), m_19879_(), castAim()), boss, 3.0D, id, false); }
            case CHARGE -> tickCharge(nearby, id, active);
            case COLLAPSE -> {
                // During the first 20 active ticks, the boss pulls and deals 2 plus 1% of the
                // target's maximum (a maximum of 20 gives 2.2). At tick 20 it deals a wider hit
                // and pushes targets outward.
                if (active < 20) for (var target : within(nearby, follow, 16D, 10D)) { pull(target, follow, 0.22D); damage(target, 2.0F + target.m_21233_() * 0.01F); }
                if (active == 20) for (var target : within(nearby, follow, 22D, 12D)) { damage(target, id.damage(target.m_21233_())); repel(target, follow, 1.7D, 0.65D); }
            }
            // Hits on active ticks 0, 6, 12 and so on.
            case WHEEL -> { if (active % 6 == 0) for (var target : within(nearby, follow, 18D, 10D)) damage(target, id.damage(target.m_21233_())); }
            case GRAVITY_WELL -> {
                for (var target : within(nearby, follow, 36D, 20D)) {
                    // Before tick 24, targets are pulled. At tick 24 they get a push of 1.2 with
                    // 0.4 lift, and after that a weak push of 0.08; damage applies only within 7
                    // blocks during the pull.
                    if (active < 24) pull(target, follow, 0.28D); else repel(target, follow, active == 24 ? 1.2D : 0.08D, active == 24 ? 0.4D : 0.0D);
                    if (active < 24 && CombatGeometry.horizontal(target.m_20182_(), follow) < 7D) damage(target, id.damage(target.m_21233_()));
                }
            }
            case LIGHT_EROSION -> { if (id.releaseAt(age)) for (var target : within(nearby, follow, 64D, 32D)) target.m_7292_(new MobEffectInstance(BossEffects.EROSION.get(), 120, 0, false, false, false)); }
            case DEVOUR -> {
                for (var target : within(nearby, follow, 26D, 18D)) {
                    // Targets are pulled on every tick, but swallowed limits each one to a single
                    // damage per cast. That damage lands when the target comes within 7 blocks, or
                    // on the last active tick for anyone still in range.
                    pull(target, follow, 0.24D); if (CombatGeometry.horizontal(target.m_20182_(), follow) < 7D || active == id.active - 1)
                        if (swallowed.add(target.m_20148_())) damage(target, id.damage(target.m_21233_()));
                }
            }
            case HUE_TEAR -> {
                // Lines radiate from one block above the stored ground. The residue then copies
                // the cast with Until 60 ticks ahead and ticks once immediately.
                if (id.releaseAt(age)) { hitLines(nearby, CombatGeometry.radial(castAngle()), new Vec3(follow.f_82479_, groundY() + 1D, follow.f_82481_), 4.0D, id, false);
                    var residue = f_19804_.m_135370_(CAST).m_6426_(); residue.m_128356_("Until", m_9236_().m_46467_() + 60L); f_19804_.m_135381_(RESIDUE, residue); tickResidue(nearby); }

            }
            // TRIPLE_RIFT builds three indexed lines and EDGE_RIFT one. Both use the flat
            // above-mode test, and only EDGE_RIFT queues terrain.
            case EDGE_RIFT, TRIPLE_RIFT -> { if (id.releaseAt(age)) { int count = id == SkillId.TRIPLE_RIFT ? 3 : 1; for (int line = 0; line < count; line++) {
                    var geometry = CombatGeometry.rift(castAngle(), castSeed(), line, count == 3);
                    hitLines(nearby, geometry, new Vec3(follow.f_82479_, groundY(), follow.f_82481_), 4.5D, id, true);
                    if (id == SkillId.EDGE_RIFT) queueTerrain(geometry, follow);
                } } }
            case STASIS -> { if (id.releaseAt(age)) for (var target : within(nearby, follow, 64D, 32D)) target.m_7292_(new MobEffectInstance(BossEffects.STASIS.get(), 120, 0, false, false, false)); }
            case OBSERVATION -> { if (id.releaseAt(age)) {
                    // Witnesses within 20 horizontally and 48 vertically receive Float.MAX_VALUE
                    // through BossEffects.direct with the flag set to true. Setting observed stops
                    // observation from being chosen again.
                    var witnesses = within(nearby, follow, 20D, 48D); if (!previewMode) for (var target : witnesses) BossEffects.direct(target, m_269291_().m_269333_(this), Float.MAX_VALUE, true);
                    if (!previewMode) observed = true; }
            }
            default -> {}
        }
        // The cast ends on age duration-1. It leaves restTicks from recoveryTicks and a 40-tick
        // closure window.
        if (age >= id.duration() - 1) {
            if (!previewMode) rotation.finish(id); f_19804_.m_135381_(CAST, new CompoundTag()); previewMode = false; restTicks = id.recoveryTicks();
            closureTicks = 40;
        }
    }

    /**
     * Moves 2.15 blocks per tick along the direction from BossCombat. The sweep box is the
     * bounding box stretched by that velocity and grown by 1.25, and swallowed limits each target
     * to one hit.
     */
    private void tickCharge(List<LivingEntity> nearby, SkillId id, int active) {
        if (previewMode) return;
        Vec3 flat = BossCombat.chargeDirection(castAim(), castAngle());
        Vec3 velocity = flat.m_82490_(2.15D); boolean hit = false;
        AABB sweep = m_20191_().m_82369_(velocity).m_82400_(1.25D);
        for (var target : nearby) if (validTarget(target) && swallowed.add(target.m_20148_())) {
            boolean contact = false; for (AABB box : boxesOf(target)) if (sweep.m_82381_(box)) { contact = true; break; }
            // On contact, the target gets knockback of 1.35 along the charge direction plus 0.35
            // upward.
            if (contact) { damage(target, id.damage(target.m_21233_())); target.m_20256_(target.m_20184_().m_82549_(flat.m_82490_(1.35D)).m_82520_(0.0D, 0.35D, 0.0D)); target.f_19864_ = true; spark(target, 0.96F); hit = true; }
        }
        // The charge counts as blocked by either collision flag, or when the box shifted by one
        // step fails the m_45756_ check.
        boolean wall = f_19862_ || f_19863_ || !m_9236_().m_45756_(this, m_20191_().m_82383_(velocity));
        // A hit, a wall or the last active tick cuts velocity to 12% of the step (about 0.26);
        // otherwise the charge continues, emitting particles on even active ticks.
        if (hit || wall || active >= id.active - 1) m_20256_(velocity.m_82490_(0.12D));
        else { m_21573_().m_26573_(); m_20256_(velocity); f_19812_ = true; if (active % 2 == 0) {
            // The hue is built from the seed and the tick, and the packed RGB int is split into
            // its three 0..255 channels by shifts.
            int color = Mth.m_14169_((castSeed() * 0.0001F + active * 0.09F) % 1.0F, 0.85F, 0.9F);
            ((ServerLevel) m_9236_()).m_8767_(new DustParticleOptions(new Vector3f(((color >> 16) & 255) / 255F, ((color >> 8) & 255) / 255F, (color & 255) / 255F), 1.15F), m_20185_(), m_20186_() + 2.2D, m_20189_(), 18, 1.2D, 1.2D, 1.2D, 0.01D); } }
    }

    /**
     * In above mode, a target is hit when it is within 5 vertically and its flat distance to a
     * segment is at most half the radius plus half its width (4.5 and 0.6 give 2.55). Otherwise
     * any of its boxes must intersect a segment. Each target is damaged at most once per call.
     */
    private void hitLines(List<LivingEntity> nearby, List<CombatGeometry.Segment> segments, Vec3 boss, double radius, SkillId id, boolean above) {
        for (var target : nearby) { boolean hit = false; for (var segment : segments) {
                if (above) { Vec3 local = target.m_20182_().m_82546_(boss); local = new Vec3(local.f_82479_, 0.0D, local.f_82481_);
                    hit = Math.abs(target.m_20186_() - boss.f_82480_) < 5.0D && CombatGeometry.distanceToSegment(local, segment) <= radius * 0.5D + target.m_20205_() * 0.5D; }
                else for (AABB box : boxesOf(target)) if (CombatGeometry.intersects(box, segment, boss, radius)) { hit = true; break; }
                if (hit) break;
            }
            if (hit) { damage(target, id.damage(target.m_21233_())); spark(target, id.ordinal() / 12.0F); } }
    }

    /**
     * Targets within 10 horizontally and 8 vertically build up a counter. Every 60 consecutive
     * updates, the counter resets and the target gets POLLUTION for 200 ticks, at amplifier 0 or
     * the current amplifier plus 1, capped at 63.
     */
    private void passive(List<LivingEntity> nearby) {
        if (previewMode) { exposure.clear(); return; }
        Set<UUID> present = new HashSet<>();
        for (var target : nearby) {
            if (CombatGeometry.horizontal(target.m_20182_(), m_20182_()) > 10.0D || Math.abs(target.m_20186_() - m_20186_()) > 8.0D) continue;
            present.add(target.m_20148_()); int elapsed = exposure.getOrDefault(target.m_20148_(), 0) + 1; if (elapsed >= 60) {
                MobEffectInstance current = target.m_21124_(BossEffects.POLLUTION.get());
                target.m_7292_(new MobEffectInstance(BossEffects.POLLUTION.get(), 200, current == null ? 0 : Math.min(63, current.m_19564_() + 1), false, false, false)); elapsed = 0; }
            exposure.put(target.m_20148_(), elapsed);
        }
        // Anyone who left the range loses their counter, so the 60 updates must be consecutive.
        exposure.keySet().retainAll(present);
    }

    /** 多部件实体按各部件盒判命中，其余按主盒。 */
    private static List<AABB> boxesOf(LivingEntity target) {
        // The main box is always first. Part boxes are added only for multipart mobs, skipping
        // parts that are null or rejected by m_213877_, and any exception leaves just the main
        // box.
        var boxes = new ArrayList<AABB>(); boxes.add(target.m_20191_());
        try {
            if (target instanceof Mob mob && mob.isMultipartEntity()) for (PartEntity<?> part : mob.getParts())
                if (part != null && !part.m_213877_()) boxes.add(part.m_20191_());
        } catch (Throwable ignored) {}
        return boxes;
    }
    /**
     * Every skill hit uses a mob-attack source from this boss with the flag set to false.
     */
    private void damage(LivingEntity target, float amount) { BossEffects.direct(target, m_269291_().m_269333_(this), amount, false); }

    /**
     * Excludes this boss, any other UnnamableEntity, targets not alive, allies and players for
     * which m_7500_ or m_5833_ returns true.
     */
    private boolean validTarget(LivingEntity target) { return target != this && !(target instanceof UnnamableEntity) && target.m_6084_() && !target.m_7307_(this) && (!(target instanceof Player player) || (!player.m_7500_() && !player.m_5833_())); }

    /**
     * A target counts when the centre of any of its boxes lies within the radius horizontally and
     * strictly under the height vertically.
     */
    private List<LivingEntity> within(List<LivingEntity> nearby, Vec3 center, double radius, double height) {
        return nearby.stream().filter(this::validTarget).filter(e -> {
            for (AABB box : boxesOf(e)) {
                Vec3 c = box.m_82399_();
                if (CombatGeometry.horizontal(c, center) <= radius && Math.abs(c.f_82480_ - center.f_82480_) < height) return true;
            }
            return false;
        }).toList();
    }

    private void pull(LivingEntity target, Vec3 center, double strength) {
        Vec3 direction = new Vec3(center.f_82479_ - target.m_20185_(), 0.0D, center.f_82481_ - target.m_20189_()).m_82541_();
        // The new horizontal speed is capped at 0.75 while the direction is kept: (0.9, y, 1.2)
        // has length 1.5 and becomes (0.45, y, 0.6).
        Vec3 nextMotion = target.m_20184_().m_82549_(direction.m_82490_(strength)); double horizontal = Math.hypot(nextMotion.f_82479_, nextMotion.f_82481_);
        if (horizontal > 0.75D) nextMotion = new Vec3(nextMotion.f_82479_ * 0.75D / horizontal, nextMotion.f_82480_, nextMotion.f_82481_ * 0.75D / horizontal);
        target.m_20256_(nextMotion); target.f_19864_ = true;
    }

    private void repel(LivingEntity target, Vec3 center, double horizontal, double vertical) {
        // Pushes away horizontally and adds lift, with no speed cap, unlike pull.
        Vec3 direction = new Vec3(target.m_20185_() - center.f_82479_, 0.0D, target.m_20189_() - center.f_82481_).m_82541_();
        target.m_20256_(target.m_20184_().m_82549_(direction.m_82490_(horizontal)).m_82520_(0.0D, vertical, 0.0D)); target.f_19864_ = true;
    }

    private void spark(LivingEntity target, float hue) { int color = Mth.m_14169_(hue, 0.75F, 0.8F);
        ((ServerLevel) m_9236_()).m_8767_(new DustParticleOptions(new Vector3f(((color >> 16) & 255) / 255F, ((color >> 8) & 255) / 255F, (color & 255) / 255F), 0.85F), target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 12, 0.3D, 0.5D, 0.3D, 0.0D); }

    /**
     * Scans down from floor(y+1) for at most 17 positions, never below the world minimum, and
     * stops early when m_46805_ rejects a position. It returns y plus the top of the first
     * qualifying shape, or y-0.8 if nothing is found.
     */
    public double findGround(Vec3 point) {
        var cursor = new BlockPos.MutableBlockPos(); int top = Mth.m_14107_(point.f_82480_ + 1.0D);
        for (int y = top; y >= Math.max(m_9236_().m_141937_(), top - 16); y--) {
            cursor.m_122178_(Mth.m_14107_(point.f_82479_), y, Mth.m_14107_(point.f_82481_)); if (!m_9236_().m_46805_(cursor)) break;
            VoxelShape shape = m_9236_().m_8055_(cursor).m_60812_(m_9236_(), cursor); if (!shape.m_83281_()) return y + shape.m_83297_(Direction.Axis.Y);
        } return point.f_82480_ - 0.8D;
    }

    /**
     * For each segment, 9 sample points (offset by the boss position) and lateral offsets -2..2
     * are probed. Each column queues up to 11 blocks downward from the ground, de-duplicated in
     * insertion order.
     */
    private void queueTerrain(List<CombatGeometry.Segment> segments, Vec3 boss) {
        // The mob griefing rule is checked before any terrain is queued.
        if (previewMode || !ForgeEventFactory.getMobGriefingEvent(m_9236_(), this)) return;
        Set<BlockPos> unique = new LinkedHashSet<>(); double radius = 2.25D;
        for (var segment : segments) for (int i = 0; i <= 8; i++) { Vec3 around = segment.a().m_165921_(segment.b(), i / 8.0D).m_82549_(boss);
            // Crossing the segment direction with up gives a horizontal perpendicular for the
            // lateral offsets.
            Vec3 normal = segment.b().m_82546_(segment.a()).m_82541_().m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
            for (int side = -(int) Math.floor(radius); side <= (int) Math.floor(radius); side++) {
                Vec3 column = around.m_82549_(normal.m_82490_(side)); int top = Mth.m_14107_(findGround(column) - 0.01D);
                for (int y = top; y > Math.max(m_9236_().m_141937_(), top - 12); y--) unique.add(BlockPos.m_274561_(column.f_82479_, y, column.f_82481_)); } }
        // The scar copies the cast tag, so tickScar rebuilds the same rift from its Angle and Seed
        // until 200 ticks later.
        terrain.addAll(unique); var tag = f_19804_.m_135370_(CAST).m_6426_(); tag.m_128356_("Until", m_9236_().m_46467_() + 200L); f_19804_.m_135381_(SCAR, tag);
    }

    public CompoundTag scar() { return f_19804_.m_135370_(SCAR); } public CompoundTag residue() { return f_19804_.m_135370_(RESIDUE); }

    private void tickResidue(List<LivingEntity> nearby) {
        // An empty residue does nothing, and an expired one is cleared before any damage.
        var residue = residue(); if (residue.m_128456_()) return; if (m_9236_().m_46467_() >= residue.m_128454_("Until")) { f_19804_.m_135381_(RESIDUE, new CompoundTag()); return; }
        if (residue.m_128471_("Preview")) return;
        Vec3 boss = new Vec3(residue.m_128459_("X"), residue.m_128459_("Y"), residue.m_128459_("Z")); float angle = residue.m_128457_("Angle");
        // Each ray end is checked separately, so a target near several ray ends is hit once per
        // ray, each time for 5 plus 2% of its maximum.
        for (var ray : CombatGeometry.radial(angle)) { Vec3 point = ray.b().m_82549_(boss); double floor = findGround(point);
            for (var target : nearby) if (validTarget(target) && CombatGeometry.horizontal(target.m_20182_(), point) <= 3.5D && Math.abs(target.m_20186_() - floor) < 3.0D) damage(target, 5.0F + target.m_21233_() * 0.02F); }
    }

    private void tickScar(List<LivingEntity> nearby) {
        // The scar is cleared when it expires; otherwise damage is checked only every 10 updates.
        var scar = scar(); if (scar.m_128456_()) return; if (m_9236_().m_46467_() >= scar.m_128454_("Until")) { f_19804_.m_135381_(SCAR, new CompoundTag()); return; }
        if (f_19797_ % 10 != 0) return; Vec3 boss = new Vec3(scar.m_128459_("X"), scar.m_128459_("Ground"), scar.m_128459_("Z"));
        List<CombatGeometry.Segment> rifts = CombatGeometry.rift(scar.m_128457_("Angle"), scar.m_128451_("Seed"), 0, false);
        // Only targets between 1 and 16 blocks below the cast's ground height are checked, which
        // is the carved trench.
        for (var target : nearby) { if (target.m_20186_() >= boss.f_82480_ - 1.0D || target.m_20186_() < boss.f_82480_ - 16.0D) continue;
            Vec3 local = new Vec3(target.m_20185_() - boss.f_82479_, 0.0D, target.m_20189_() - boss.f_82481_);
            if (rifts.stream().anyMatch(segment -> CombatGeometry.distanceToSegment(local, segment) < 2.25D)) BossEffects.direct(target, m_269291_().m_269341_(), 4.0F, false); }
    }

    /** Breaks up to 64 queued rift blocks per tick. */
    private void drainTerrain() {
        // 每 tick 重查生物破坏规则；关闭时丢弃整个队列
        if (!ForgeEventFactory.getMobGriefingEvent(m_9236_(), this)) { terrain.clear(); return; }
        // Positions that fail the checks are dropped, not requeued, so every queued position is
        // tried at most once.
        for (int i = 0; i < 64 && !terrain.isEmpty(); i++) { BlockPos pos = terrain.removeFirst();
            if (m_9236_().m_46805_(pos)) { BlockState state = m_9236_().m_8055_(pos);
                // A block is removed without drops only when it passes the state checks and the
                // Forge destroy event allows it.
                if (!state.m_60795_() && state.m_60800_(m_9236_(), pos) >= 0.0F && !state.m_155947_()
                        && ForgeEventFactory.onEntityDestroyBlock(this, pos, state)) m_9236_().m_7471_(pos, false); } }
    }

    private void updateGroundHeight() { hoverY = findGround(m_20182_()) + 0.8D; }

    /**
     * With no target, horizontal motion is damped by 0.65 and vertical speed is 12% of the gap to
     * hoverY, clamped to ±0.15. Example: 2 blocks above gives -0.24, which clamps to -0.15.
     */
    private void hover(LivingEntity target) {
        if (target == null) {
            m_21573_().m_26573_(); Vec3 current = m_20184_();
            m_20334_(current.f_82479_ * 0.65D, Mth.m_14008_((hoverY - m_20186_()) * 0.12D, -0.15D, 0.15D), current.f_82481_ * 0.65D); return;
        }
        Vec3 toTarget = target.m_20182_().m_82546_(m_20182_()); double flat = Math.hypot(toTarget.f_82479_, toTarget.f_82481_);
        // Stops 7 blocks short horizontally at 0.8 above the target's height. Example: with a flat
        // distance of 10, the goal lies 3 blocks along the line.
        double desiredDistance = Math.max(0.0D, flat - 7.0D);
        Vec3 goal = new Vec3(m_20185_() + (flat < 0.01D ? 0.0D : toTarget.f_82479_ / flat * desiredDistance), target.m_20186_() + 0.8D, m_20189_() + (flat < 0.01D ? 0.0D : toTarget.f_82481_ / flat * desiredDistance));
        Vec3 nextStep = goal.m_82546_(m_20182_());
        // Flight is direct when the target is visible and the box, swept up to 4 blocks toward the
        // goal, passes the m_45756_ check.
        boolean direct = m_142582_(target) && m_9236_().m_45756_(this, m_20191_().m_82369_(nextStep.m_82541_().m_82490_(Math.min(4.0D, nextStep.m_82553_()))));
        if (direct) m_21573_().m_26573_();
        else {
            // Otherwise the boss repaths every 10 updates and steers to the next path node; with
            // no path and a horizontal collision, it aims 3 blocks up.
            if (f_19797_ % 10 == 0) m_21573_().m_26519_(goal.f_82479_, goal.f_82480_, goal.f_82481_, 1.0D);
            if (!m_21573_().m_26571_() && m_21573_().m_26570_() != null) goal = m_21573_().m_26570_().m_77380_(this);
            else if (f_19862_) goal = m_20182_().m_82520_(0.0D, 3.0D, 0.0D);
        }
        m_20256_(BossCombat.flightVelocity(m_20182_(), goal, m_20184_()));
    }

    /**
     * An observation that has not completed delays its retry by 400 ticks; then every cast, scar,
     * residue, queue and counter is cleared.
     */
    private void cancelCombat() { if (skill() == SkillId.OBSERVATION && !observed) observationRetry = m_9236_().m_46467_() + 400L;
        f_19804_.m_135381_(CAST, new CompoundTag()); f_19804_.m_135381_(SCAR, new CompoundTag()); f_19804_.m_135381_(RESIDUE, new CompoundTag()); f_19804_.m_135381_(DEFENSE, 0);
        previewMode = false; restTicks = 0; queued.clear(); terrain.clear(); exposure.clear(); m_6710_(null); combatTicks = 0; rotation.resetCombat(); }
    /**
     * Clients read POOL; the server prefers the store entry and falls back to POOL.
     */
    @Override public float poolHp() {
        if (m_9236_().f_46443_) return f_19804_.m_135370_(POOL);
        return UnnamableCoreStore.has(m_20148_()) ? UnnamableCoreStore.get(m_20148_(), f_19804_.m_135370_(POOL)) : f_19804_.m_135370_(POOL);
    }
    /**
     * Clamps to 0..POOL_MAX, updates the store on the server and then POOL, and stamps
     * lastPoolWrite so the next update accepts the change.
     */
    private void writePool(float value) { float v = Mth.m_14036_(value, 0.0F, POOL_MAX); if (!m_9236_().f_46443_) UnnamableCoreStore.put(m_20148_(), v); f_19804_.m_135381_(POOL, v); lastPoolWrite = m_9236_().m_46467_(); }
    /**
     * Until finishing, health reads report m_21233_, health writes are ignored and m_6074_ does
     * nothing.
     */
    @Override public float m_21223_() { return finishing ? super.m_21223_() : m_21233_(); }
    @Override public void m_21153_(float health) { if (finishing) super.m_21153_(health); }
    @Override public void m_6074_() { if (finishing) super.m_6074_(); }
    /**
     * Counts as dead only when finishing or the pool is empty, and as alive only with a positive
     * pool and m_213877_ false.
     */
    @Override public boolean m_21224_() { return finishing || poolHp() <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && poolHp() > 0.0F; }
    @Override public Entity.RemovalReason m_146911_() { return finishing ? super.m_146911_() : null; }
    /**
     * On the server, phasing requires being idle, outside the closure window and in the first 40
     * ticks of each 280-tick combat cycle.
     */
    @Override public boolean isPhasing() { return m_9236_().f_46443_ ? f_19804_.m_135370_(DEFENSE) == 1 : skill() == SkillId.NONE && closureTicks == 0 && combatTicks > 0 && combatTicks % PHASE_PERIOD < PHASE_LENGTH; }
    /**
     * The closure window covers the 40 ticks after a skill ends and the active part of any skill.
     */
    @Override public boolean isClosureWindow() { return m_9236_().f_46443_ ? f_19804_.m_135370_(DEFENSE) == 2 : closureTicks > 0 || skill() != SkillId.NONE && skillAge() >= skill().windup; }

    /** At most this many hits count per 10-tick window, and at most one per tick. */
    private static final int PER_SECOND_PROTECTION = 2;
    /**
     * Example: with the window starting at 100, hits at 100 and 103 count, a second hit at 100 is
     * refused, a hit at 105 is refused as the third, and a hit at 110 opens a new window. The
     * caller increments hitsInWindow.
     */
    private boolean hitBudgetSpent() {
        long now = m_9236_().m_46467_();
        if (now == hitLastTick) return true; // one hit event, one budget unit
        if (now - hitWindowStart >= 10) { hitWindowStart = now; hitsInWindow = 0; }
        if (hitsInWindow >= PER_SECOND_PROTECTION) return true;
        hitLastTick = now; return false;
    }

    @Override public void applyDamage(float amount) { applyDamage(amount, false); }

    /** {@code sourceBypass} lifts the per-hit caps. */
    public void applyDamage(float amount, boolean sourceBypass) {
        if (m_9236_().f_46443_ || finishing || !m_6084_() || !Float.isFinite(amount) || amount <= 0.0F) return;
        if (hitBudgetSpent()) return; // 超出预算的命中直接丢弃
        hitsInWindow++;
        if (isPhasing()) return;
        boolean observation = skill() == SkillId.OBSERVATION;
        boolean closure = !observation && isClosureWindow();
        // 观察期间几乎免疫；闭合窗口外有 70% 概率无效
        if (observation && f_19796_.m_188501_() < 0.9999F) return;
        if (!closure && !observation && f_19796_.m_188501_() < 0.70F) return; // phase shell
        // Example: 500 outside the closure window becomes 350, which the 100 cap cuts to 100.
        // Inside the window it becomes 750, capped at 300 by the single-hit limit and then the
        // 1200 limit.
        float after = amount * (observation ? 0.0001F : closure ? 1.5F : 0.7F);
        float maxSingle = 100.0F * (observation ? 0.0001F : closure ? 3F : 1F);
        // With sourceBypass, both caps are skipped and the multiplied amount applies in full.
        if (!sourceBypass) after = Math.min(Math.min(after, maxSingle), closure ? 1200.0F : 400.0F);
        float beforeHp = poolHp();
        writePool(beforeHp - after);
        if (f_19797_ % 20 == 0 || poolHp() <= 1f) LoggerFactory.getLogger("eternity").info("[?] 结算 池 {} → {}（本次={} incoming={} 闭合={} 相位={}）", String.format(Locale.ROOT, "%.4f", beforeHp), String.format(Locale.ROOT, "%.4f", poolHp()), String.format(Locale.ROOT, "%.4f", after), String.format(Locale.ROOT, "%.4f", amount), closure, false);
        // An empty pool ends in finishDeath; otherwise the vanilla mirror follows the new pool
        // value.
        if (poolHp() <= 0f) finishDeath();
        else if (!finishing) super.m_21153_(Math.max(0.01F, m_21233_() * poolHp() / POOL_MAX));
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        // Damage rejected by m_6673_ is refused on the server, on clients and once the pool is
        // empty.
        if (m_6673_(source) || m_9236_().f_46443_ || !m_6084_()) return false;
        boolean sourceBypass = TaperPierce.bypasses(source);
        // Sources in this tag skip the attacker bookkeeping and report success even if every gate
        // dropped the hit.
        if (source.m_269533_(DamageTypeTags.f_268738_)) { lastPoolSource = source; applyDamage(amount, sourceBypass); return true; }
        // A player attacker is passed to m_6598_ and f_20889_ is set to 100.
        lastPoolSource = source; if (source.m_7639_() instanceof Player player) { m_6598_(player); f_20889_ = 100; }
        float before = poolHp(); applyDamage(amount, sourceBypass);
        // Success is reported, with entity event 2, only when the pool actually dropped.
        if (poolHp() < before) { f_20916_ = 5; m_9236_().m_7605_(this, (byte) 2); return true; }
        return false;
    }
    /**
     * Healing adds to the pool through writePool, within the clamp, and then updates the mirror.
     */
    @Override public void m_5634_(float amount) { if (m_9236_().f_46443_ || !m_6084_() || !Float.isFinite(amount) || amount <= 0.0F) return; writePool(poolHp() + Math.max(0.0F, amount)); super.m_21153_(m_21233_() * poolHp() / POOL_MAX); }
    /**
     * Before finishing, a death call goes ahead only if the pool is empty, and then through
     * finishDeath.
     */
    @Override public void m_6667_(DamageSource source) { if (finishing) super.m_6667_(source); else if (poolHp() <= 0.0F) { lastPoolSource = source; finishDeath(); } }
    /**
     * The finishing flag makes this run once. The flag is set first so the health and death
     * overrides pass through to the superclass.
     */
    @Override public void finishDeath() {
        if (finishing) return; finishing = true; writePool(0.0F); UnnamableCoreStore.remove(m_20148_());
        if (m_9236_() instanceof ServerLevel srv && srv.m_7654_() != null)
            UnnamableLease.of(srv.m_7654_()).mark(false, srv, m_20185_(), m_20186_(), m_20189_(), 0.0F);
        super.m_21153_(0.0F);
        bossBar.m_7706_(); super.m_6667_(lastPoolSource == null ? m_269291_().m_269264_() : lastPoolSource);
    }
    private void dropItem(Item item) { m_19983_(new ItemStack(item)); }
    /**
     * Line of sight runs from 2.2 above the boss to the entity's eye, checking block colliders but
     * ignoring fluids, and holds only when the ray misses.
     */
    @Override public boolean m_142582_(Entity entity) { return m_9236_().m_45547_(new ClipContext(m_20182_().m_82520_(0.0D, 2.2D, 0.0D), entity.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS; }
    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); bossBar.m_6543_(player); }
    /**
     * Players who stop tracking the entity are taken off the boss bar.
     */
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); bossBar.m_6539_(player); }
    /** 若外部设置了移除原因，则通过反射将其清除。 */
    public void clearRemovalState() { var field = removalField(); if (field == null) return;
        try { if (field.get(this) != null) { field.set(this, null); LoggerFactory.getLogger("eternity").warn("[?] 自愈：清除外部的移除状态"); } } catch (Throwable ignored) {} }

    private static volatile Field REMOVAL_FIELD;
    private static volatile boolean REMOVAL_TRIED;
    /**
     * The lookup runs once under the class lock; if it fails, REMOVAL_FIELD stays null and the
     * lookup is never retried.
     */
    private static Field removalField() {
        if (!REMOVAL_TRIED) { synchronized (UnnamableEntity.class) { if (!REMOVAL_TRIED) { REMOVAL_TRIED = true;
            try { var field = Entity.class.getDeclaredField("f_146795_");
                field.setAccessible(true); REMOVAL_FIELD = field; } catch (Throwable ignored) {} } } }
        return REMOVAL_FIELD;
    }
    /** 经由 guardMove 的位置改写不受位移拦截。 */
    private boolean moveAuthorized;
    /**
     * The try/finally resets the flag even if the move throws, so later moves are guarded again.
     */
    public void guardMove(double x, double y, double z) {
        moveAuthorized = true; try { super.m_6034_(x, y, z); } finally { moveAuthorized = false; }
    }
    /**
     * Moves pass while authorized, finishing, on clients or during the first two updates.
     * Otherwise only jumps over 16 blocks are refused: an offset of (10,10,10) has a squared
     * length of 300, which exceeds 256.
     */
    private boolean guardBlocksMove(String path, double x, double y, double z) {
        if (moveAuthorized || finishing || m_9236_() == null || m_9236_().f_46443_ || f_19797_ < 2) return false;
        double dx = x - this.m_20185_(), dy = y - this.m_20186_(), dz = z - this.m_20189_();
        if (dx * dx + dy * dy + dz * dz <= GUARD_WARP * GUARD_WARP) return false;
        LoggerFactory.getLogger("eternity").warn("[?] 拒绝位置改写：{} -> {} {} {}（真值仍在 {} 附近）",
                path, String.format(Locale.ROOT, "%.1f", x), String.format(Locale.ROOT, "%.1f", y),
                String.format(Locale.ROOT, "%.1f", z), String.format(Locale.ROOT, "%.1f", this.m_20185_()));
        return true;
    }
    @Override public void m_6034_(double x, double y, double z) {
        if (guardBlocksMove("setPos", x, y, z)) return; super.m_6034_(x, y, z);
    }
    @Override public void m_6021_(double x, double y, double z) {
        if (guardBlocksMove("teleportTo", x, y, z)) return; super.m_6021_(x, y, z);
    }
    /**
     * Returning this keeps the boss in its level unless finishing.
     */
    @Override public Entity m_5489_(ServerLevel level) {
        if (finishing) return super.m_5489_(level);
        LoggerFactory.getLogger("eternity").warn("[?] 拒绝跨维度传送 -> {}", level.m_46472_().m_135782_());
        return this;
    }
    @Override public boolean m_142391_() { return false; }
    /** 将池子恢复到给定值（限制在 1 到上限之间）。 */
    public void restorePool(float hp) { float v = Mth.m_14036_(hp, 1.0F, POOL_MAX);
        f_19804_.m_135381_(POOL, v); if (!m_9236_().f_46443_) UnnamableCoreStore.put(m_20148_(), v);
        super.m_21153_(m_21233_() * v / POOL_MAX); }
    /**
     * Only the finishing death, a TaperClear grant or a dimension change actually remove
     * the entity; other removal requests are ignored.
     */
    @Override public void m_142687_(Entity.RemovalReason reason) {
        if (!finishing && !TaperClear.taperCleared(this)
                && reason != Entity.RemovalReason.CHANGED_DIMENSION) return;
        // Clears the boss bar, the store entry and the guard entry before the superclass removal.
        bossBar.m_7706_(); UnnamableCoreStore.remove(m_20148_()); UnnamableGuard.detach(m_20148_());
        super.m_142687_(reason);
    }

    /**
     * An observation running at save time is stored as interrupted, with a retry at least 400
     * ticks ahead.
     */
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (!Double.isNaN(hoverY)) tag.m_128347_("HoverY", hoverY); tag.m_128350_("PoolHP", poolHp()); tag.m_128379_("Observed", observed); tag.m_128379_("ObservationInterrupted", skill() == SkillId.OBSERVATION && !observed); tag.m_128405_("CombatTicks", combatTicks); tag.m_128356_("NextMiddle", rotation.nextMiddle()); tag.m_128356_("NextMajor", rotation.nextMajor()); tag.m_128356_("ObservationRetry", Math.max(observationRetry, skill() == SkillId.OBSERVATION ? m_9236_().m_46467_() + 400L : 0L)); tag.m_128388_("SkillReady", rotation.cooldowns()); }
    /**
     * A saved pool that is missing or not finite loads as full, and other values are clamped. The
     * store is seeded on the server, and CAST and RESIDUE are cleared so no cast survives a
     * reload; SCAR is left as is.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); hoverY = tag.m_128441_("HoverY") ? tag.m_128459_("HoverY") : Double.NaN; float saved = tag.m_128441_("PoolHP") ? tag.m_128457_("PoolHP") : POOL_MAX; f_19804_.m_135381_(POOL, Float.isFinite(saved) ? Mth.m_14036_(saved, 0.0F, POOL_MAX) : POOL_MAX); super.m_21153_(m_21233_() * poolHp() / POOL_MAX); observed = tag.m_128471_("Observed"); combatTicks = tag.m_128451_("CombatTicks"); rotation.restore(combatTicks, m_9236_().m_46467_(), tag.m_128454_("NextMiddle"), tag.m_128454_("NextMajor"), tag.m_128467_("SkillReady")); observationRetry = tag.m_128454_("ObservationRetry"); if (!m_9236_().f_46443_) UnnamableCoreStore.put(m_20148_(), f_19804_.m_135370_(POOL)); f_19804_.m_135381_(CAST, new CompoundTag()); f_19804_.m_135381_(RESIDUE, new CompoundTag()); restTicks = 0; m_20242_(true); }
}
