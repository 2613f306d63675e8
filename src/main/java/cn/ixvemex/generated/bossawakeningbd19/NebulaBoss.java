/*
 * Runs a Wither-based boss that keeps its own health authoritative, holds one target, fires skull
 * volleys, cycles eight skills and ages the hazard fields those skills queue. Each step, m_8024_
 * first reconciles the reflected health field with authoritativeHealth and caps the max-health
 * attribute, then coreAiStep runs the spawn countdown, the one-time unleash at half health,
 * targeting, shooting, the arena and casting, and ends with tickHazards. Most skills only add
 * Field records, which tickField advances once per tick until their age passes their duration. The
 * writeWindow flag links the damage, healing and health-setter overrides, so writes below the
 * maximum are accepted only while it is open.
 */
package cn.ixvemex.generated.bossawakeningbd19;

import cn.ixvemex.generated.forge1201forge10341.TeripokaCombat;

import com.brisarel.EternityKillAssistant;
import com.brisarel.TaperPierce;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class NebulaBoss extends WitherBoss {
    /**
     * Translation key for the bar title, with the display name as its single argument; m_6593_
     * rebuilds the title the same way.
     */
    public static final String BAR_KEY = "boss.eternity.bar";
    /**
     * Ceiling that m_8024_ restores the max-health attribute to whenever it is found more than
     * 0.01 above it.
     */
    public static final float BASE_MAX_HEALTH = 1024.0F;

    /**
     * Bar progress is the spawn countdown fraction, then the health fraction; colour turns red on
     * unleash and is restored from the saved flag on load.
     */
    private final ServerBossEvent scarBar =
            new ServerBossEvent(Component.m_237110_(BAR_KEY, new Object[]{m_5446_()}),
                    BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Pending and active hazards, added by cast and the arena logic, advanced and pruned by
     * tickHazards, and emptied by clearAttacks.
     */
    private final List<Field> fields = new ArrayList<>();
    /**
     * Spawned effects and skulls are tracked so clearAttacks can discard them; entries are dropped
     * once m_213877_ reports true.
     */
    private final List<NebulaEffect> visuals = new ArrayList<>();
    private final List<NebulaSkull> projectiles = new ArrayList<>();
    /**
     * Tick of the last event 61 seen in m_7822_; starting at -1000 keeps castPulse at zero until
     * the first pulse.
     */
    private int castTick = -1000;
    /**
     * Ticks until the next cast: reset to 60, or 36 when unleashed, and clamped to 20..60 on load.
     */
    private int cooldown = 60;
    /**
     * Next skill number; advanced by skill % 8 + 1 after each cast, so 8 wraps to 1.
     */
    private int skill = 1;
    /**
     * Remaining ticks of a running volley; a follow-up volley fires each time it decrements to a
     * multiple of 10, so a 20-tick volley adds shots at 10 and 0, three volleys in all.
     */
    private int volleyTicks;
    private int volleyCooldown = 20;
    /**
     * combatTicks drives all periodic timing in combat; idleTicks counts ticks with no target;
     * unseenTicks counts consecutive ticks the target fails m_142582_.
     */
    private int combatTicks;
    private int idleTicks;
    private int unseenTicks;
    /**
     * Set once on reaching half health and persisted; only loading can change it back.
     */
    private boolean unleashed;
    /**
     * Anchor of the unleashed arena: taken from the target's position on the first combat tick,
     * then drifting toward it; reset after a long idle.
     */
    private Vec3 arena;
    private NebulaEffect arenaVisual;

    public NebulaBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        f_21364_ = 150;
        scarBar.m_7003_(true);
    }

    /**
     * The target goal uses the same self and player exclusions as valid, so goal-picked targets
     * pass the first checks in coreAiStep.
     */
    @Override protected void m_8099_() {
        f_21345_.m_25352_(2, new RangedAttackGoal(this, 1.15D, 35, 20.0F));
        f_21345_.m_25352_(5, new WaterAvoidingRandomFlyingGoal(this, 1.0D));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 48.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                entity -> entity != this && (!(entity instanceof Player player) || (!player.m_7500_() && !player.m_5833_()))));
    }

    /**
     * A target must be non-null, not this boss, pass m_6084_, share the level, not be a player for
     * whom m_7500_ or m_5833_ holds, and have m_20280_ below 4096.
     */
    private boolean valid(LivingEntity entity) {
        if (entity == null || entity == this || !entity.m_6084_() || entity.m_9236_() != m_9236_()) return false;
        if (entity instanceof Player player && (player.m_7500_() || player.m_5833_())) return false;
        return m_20280_(entity) < 64.0D * 64.0D;
    }

    /**
     * The box query is square, so the second filter keeps only entities within the sphere: for
     * radius 6, a squared distance of at most 36. Entities must also pass valid and m_142582_.
     */
    private List<LivingEntity> victims(Vec3 center, double radius) {
        return m_9236_().m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius), this::valid)
                .stream().filter(entity -> entity.m_20182_().m_82557_(center) <= radius * radius)
                .filter(this::m_142582_).toList();
    }

    /**
     * Scar amount is weighted well above m_20270_: scar 2 with a m_20270_ of 20 scores 2*3 -
     * 20*0.1 = 4.
     */
    private double priority(LivingEntity candidate) {
        return LifeScarAccess.of(candidate) * 3.0D - m_20270_(candidate) * 0.1D;
    }

    /**
     * A direct write to the reflected field outside a write window is undone before anything else
     * runs this step. Only the first three rejections are logged, but the counter keeps counting.
     */
    @Override protected void m_8024_() {
        float fieldHealth = readVanillaHealthField();
        if (!writeWindow && authoritativeHealth >= 0.0F && fieldHealth >= 0.0F
                && Math.abs(fieldHealth - authoritativeHealth) > 0.0001F) {
            writeVanillaHealthField(authoritativeHealth);
            if (rejectedWrites++ < 3) LogUtils.getLogger().warn("[eternity] 坍缩血量被外部直写：{} -> {}（已写回）", fieldHealth, authoritativeHealth);
            fieldHealth = authoritativeHealth;
        }
        // On the first step the authoritative value is seeded from the field; -1 from the reader
        // means the field is unavailable.
        if (authoritativeHealth < 0.0F && fieldHealth >= 0.0F) authoritativeHealth = fieldHealth;
        healthWatch = authoritativeHealth >= 0.0F ? authoritativeHealth : fieldHealth;
        // Closing the window here means a window opened by m_6469_ stays open until the next step.
        writeWindow = false;
        float currentMax = m_21233_();
        // The 0.01 margin ignores float noise; the attribute is put back to BASE_MAX_HEALTH rather
        // than to the previous value.
        if (currentMax > BASE_MAX_HEALTH + 0.01F) {
            AttributeInstance health = m_21051_(Attributes.f_22276_);
            if (health != null) {
                health.m_22100_(BASE_MAX_HEALTH);
                if (maxRejected++ < 3) LogUtils.getLogger().warn("[eternity] 坍缩拒绝上限被抬高：{} -> {}（已改回）", currentMax, BASE_MAX_HEALTH);
            }
        }
        coreAiStep();
    }

    private void coreAiStep() {
        // During the countdown the bar fills as 1 - t/220 (t = 110 gives 0.5), and every tenth
        // tick heals 10 through m_5634_, which opens the write window. The early return skips
        // targeting and hazards.
        if (m_31502_() > 0) {
            m_31510_(m_31502_() - 1);
            scarBar.m_142711_(1.0F - m_31502_() / 220.0F);
            for (int i = 0; i < 3; i++) m_31454_(i, 0);
            m_21573_().m_26573_();
            if (f_19797_ % 10 == 0) m_5634_(10.0F);
            return;
        }
        scarBar.m_142711_(m_21223_() / m_21233_());
        // Runs once. The Math.min calls only shorten pending timers, to at most 12 ticks, and a
        // 6-radius blast hits everything nearby.
        if (!unleashed && m_21223_() <= m_21233_() * 0.5F) {
            unleashed = true;
            cooldown = Math.min(cooldown, 12);
            volleyCooldown = Math.min(volleyCooldown, 12);
            scarBar.m_6451_(BossEvent.BossBarColor.RED);
            pulse();
            visual(5, m_20182_(), 6.0D, 12);
            for (LivingEntity entity : victims(m_20182_(), 6.0D)) hit(entity, 8.0F, 1.0D, 0);
            m_5496_(SoundEvents.f_12563_, 1.5F, 0.65F);
        }
        LivingEntity target = m_5448_();
        if (!valid(target)) { m_6710_(null); target = null; }
        // After more than 100 consecutive unseen ticks the target is dropped, and the scan below
        // reacquires.
        unseenTicks = target != null && !m_142582_(target) ? unseenTicks + 1 : 0;
        if (unseenTicks > 100) { m_6710_(null); target = null; unseenTicks = 0; }
        // Rescans every 20 ticks, or at once with no target. It switches only with no current
        // target, after 20 unseen ticks, or when the new priority beats the current one by more
        // than 3: 4 against 7.5 switches, 4 against 6.9 does not.
        if (f_19797_ % 20 == 0 || target == null) {
            LivingEntity acquiredTarget = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(48.0D), this::valid)
                    .stream().filter(this::m_142582_)
                    .max(Comparator.comparingDouble(this::priority)).orElse(null);
            if (acquiredTarget != null && (target == null || unseenTicks > 20 || priority(acquiredTarget) > priority(target) + 3.0D)) {
                target = acquiredTarget; m_6710_(acquiredTarget); unseenTicks = 0;
            }
        }
        if (target == null) {
            for (int i = 0; i < 3; i++) m_31454_(i, 0);
            // After 100 idle ticks all hazards and projectiles are discarded and the arena is
            // forgotten.
            if (++idleTicks > 100) { clearAttacks(); arena = null; volleyTicks = 0; }
            tickHazards();
            return;
        }
        idleTicks = 0; combatTicks++;
        for (int i = 0; i < 3; i++) m_31454_(i, target.m_19879_());
        m_21563_().m_24960_(target, 30.0F, 30.0F);
        // With interval 50, the left lane fires when combatTicks is a multiple of 50 and the right
        // lane 25 ticks later.
        int interval = unleashed ? 30 : 50;
        if (volleyCooldown > 0) volleyCooldown--;
        // Precedence: start a volley when it is ready, otherwise continue a running one, otherwise
        // use the alternating single shots.
        if (m_142582_(target)) {
            if (volleyCooldown <= 0 && volleyTicks == 0) { startVolley(target); volleyCooldown = unleashed ? 120 : 180; }
            else if (volleyTicks > 0) { volleyTicks--; if (volleyTicks % 10 == 0) shootVolley(target); }
            else {
                if (combatTicks % interval == 0) shoot(target, -1.0D, 8.0F, 0.0D, false);
                if (combatTicks % interval == interval / 2) shoot(target, 1.0D, 8.0F, 0.0D, false);
            }
        }
        if (arena == null) arena = target.m_20182_();
        if (unleashed) {
            // Moves 0.2% of the gap per tick: a target 100 blocks away pulls the arena 0.2 blocks.
            arena = arena.m_82549_(target.m_20182_().m_82546_(arena).m_82490_(0.002D));
            if (arenaVisual == null || arenaVisual.m_213877_()) arenaVisual = visual(6, arena, 18.0D, 60);
            arenaVisual.m_6034_(arena.f_82479_, arena.f_82480_, arena.f_82481_);
            // Every 40 ticks, entities within 36 but horizontally beyond 18 (outside the drawn
            // radius) are hit and pulled back toward the arena.
            if (combatTicks % 40 == 0) for (LivingEntity entity : victims(arena, 36.0D)) {
                if (horizontalDistance(entity.m_20182_(), arena) > 18.0D) { hit(entity, 4.0F, 0.5D, 30); pull(entity, arena, 0.3D); }
            }
            if (combatTicks % 80 == 0) fields.add(new Field(2, target.m_20182_(), 4.0D, 0, 70));
        }
        // cooldown keeps dropping while the target is unseen, so a cast fires on the first tick it
        // is seen again.
        if (--cooldown <= 0 && m_142582_(target)) { cast(skill, target); skill = skill % 8 + 1; cooldown = unleashed ? 36 : 60; }
        tickHazards();
    }

    /**
     * Field kinds: 0 pulls then detonates, 1 strikes once, 2 damages every 20 ticks, 3 consumes
     * scars, 4 is an expanding ring, 5 is a beam. skill stays in range, so default is reached only
     * by an out-of-range caller.
     */
    private void cast(int selected, LivingEntity target) {
        pulse();
        switch (selected) {
            case 1 -> {
                fields.add(new Field(0, target.m_20182_(), unleashed ? 8.0D : 6.0D, 0, unleashed ? 100 : 80));
                if (unleashed) fields.add(new Field(0, m_20182_().m_82520_(0.0D, -1.0D, 0.0D), 5.0D, 0, 70));
            }
            // For each victim near the target, 3 strikes (5 unleashed) are laid along its m_20184_
            // scaled by 5 per step, later ones jittered up to 3.5 on x and z, with delays of 0, 7,
            // 14 ticks.
            case 2 -> { for (LivingEntity entity : victims(target.m_20182_(), 36.0D)) {
                int count = unleashed ? 5 : 3;
                for (int i = 0; i < count; i++) {
                    Vec3 predicted = entity.m_20182_().m_82549_(entity.m_20184_().m_82490_(i * 5.0D));
                    if (i > 0) predicted = predicted.m_82520_((f_19796_.m_188500_() - 0.5D) * 7.0D, 0.0D, (f_19796_.m_188500_() - 0.5D) * 7.0D);
                    fields.add(new Field(1, predicted, 2.8D, i * 7, 0));
                }
            }}
            case 3 -> fields.add(new Field(2, target.m_20182_(), unleashed ? 8.0D : 6.0D, 0, unleashed ? 140 : 100));
            case 4 -> { for (LivingEntity entity : victims(target.m_20182_(), 40.0D)) {
                shoot(entity, -1.0D, 7.0F, 1.0D, true); shoot(entity, 1.0D, 7.0F, 1.0D, true);
                // Scarred entities also get an instant strike under them.
                if (LifeScarAccess.of(entity) > 0.0D) fields.add(new Field(1, entity.m_20182_(), 3.0D, 0, 0));
            }}
            case 5 -> { fields.add(new Field(3, target.m_20182_(), unleashed ? 18.0D : 14.0D, 0, 0)); m_5496_(SoundEvents.f_12554_, 1.3F, 0.5F); }
            case 6 -> { fields.add(new Field(4, target.m_20182_(), unleashed ? 20.0D : 16.0D, 0, 36));
                // When unleashed, a second ring starts 18 ticks after the first.
                if (unleashed) fields.add(new Field(4, target.m_20182_(), 20.0D, 18, 36)); }
            case 7 -> { Vec3 point = target.m_20182_();
                for (int i = 0; i < 3; i++) {
                    // Three pull fields 120 degrees apart at radius 5 around the target,
                    // detonating 8 ticks apart.
                    double angle = i * Math.PI * 2.0D / 3.0D;
                    fields.add(new Field(0, point.m_82520_(Math.cos(angle) * 5.0D, 0.0D, Math.sin(angle) * 5.0D), unleashed ? 6.0D : 4.5D, 0, (unleashed ? 90 : 60) + i * 8));
                }
                if (unleashed && volleyTicks == 0) { startVolley(target); volleyCooldown = 120; } }
            // The beam starts 2.55 above the boss; the effect's two angles are derived from the
            // same clamped direction the Field uses.
            case 8 -> { Vec3 origin = m_20182_().m_82520_(0.0D, 2.55D, 0.0D); Vec3 direction = beamDirection(origin);
                fields.add(new Field(5, origin, 26.0D, 0, 36, direction));
                NebulaEffect laser = NebulaEffect.spawn(this, 8, origin, 26.0D, 42, unleashed,
                        (float) (Mth.m_14136_(-direction.f_82479_, direction.f_82481_) * 180.0D / Math.PI),
                        (float) (-Math.asin(Mth.m_14008_(direction.f_82480_, -1.0D, 1.0D)) * 180.0D / Math.PI));
                if (laser != null) visuals.add(laser);
                m_5496_(SoundEvents.f_12554_, 1.4F, 0.45F); }
            default -> throw new IllegalArgumentException("未知技能编号");
        }
    }

    /**
     * Dead effects and skulls are pruned first, then each field is advanced; removeIf drops those
     * for which tickField returns true.
     */
    private void tickHazards() {
        visuals.removeIf(Entity::m_213877_); projectiles.removeIf(Entity::m_213877_);
        fields.removeIf(this::tickField);
    }

    /**
     * Returns true to remove. age is the call count minus delay: with delay 7 the field first acts
     * on the eighth call. A field with duration 0 acts only at age 0 and is removed on the next
     * call.
     */
    private boolean tickField(Field field) {
        int age = field.age++ - field.delay;
        if (age < 0) return false;
        if (age > field.duration) return true;
        // Each field spawns its visual once when it becomes active; a zero duration gets a 12-tick
        // visual. The beam draws its own in cast.
        if (age == 0 && field.kind != 5) visual(field.kind, field.pos, field.radius, field.duration == 0 ? 12 : field.duration);
        if (field.kind == 0) {
            if (age % 5 == 0) for (LivingEntity entity : victims(field.pos, field.radius)) pull(entity, field.pos, unleashed ? 0.2D : 0.12D);
            // The final blast covers 60% of the pull radius: radius 8 hits within 4.8.
            if (age == field.duration) { for (LivingEntity entity : victims(field.pos, field.radius * 0.6D)) hit(entity, unleashed ? 12.0F : 9.0F, 1.5D, 0); visual(5, field.pos, field.radius * 0.6D, 10); impact(); }
        } else if (field.kind == 1 && age == 0) { for (LivingEntity entity : victims(field.pos, field.radius)) hit(entity, unleashed ? 12.0F : 9.0F, 1.0D, 0); impact(); }
        else if (field.kind == 2 && age % 20 == 0) for (LivingEntity entity : victims(field.pos, field.radius)) hit(entity, unleashed ? 4.0F : 3.0F, 0.35D, 50);
        else if (field.kind == 3 && age == 0) { for (LivingEntity entity : victims(field.pos, field.radius)) {
            // Damage grows with the scar: a scar of 4 when not unleashed gives 6 + 4*1.5 = 12,
            // plus the floor bonus. The scar is cleared only if the damage was accepted.
            double debt = LifeScarAccess.of(entity);
            if (entity.m_6469_(nebulaDamage(), (float) (6.0D + debt * (unleashed ? 2.0D : 1.5D)) + NebulaDamage.floorBonus(entity, unleashed))) {
                if (debt > 0.0D) LifeScarAccess.clear(entity); visual(5, entity.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 1.2D, 10);
            }
        } impact(); }
        else if (field.kind == 5) { if (age < 12) return false;
            Vec3 origin = m_20182_().m_82520_(0.0D, 2.55D, 0.0D); double width = 1.6D;
            // The box is padded by width + 1.5 so entities near the line are not missed before the
            // exact check.
            for (LivingEntity entity : m_9236_().m_45976_(LivingEntity.class, new AABB(origin, origin.m_82549_(field.dir.m_82490_(field.radius))).m_82400_(width + 1.5D))) {
                if (!valid(entity)) continue;
                Vec3 offset = entity.m_20191_().m_82399_().m_82546_(origin);
                double along = offset.m_82526_(field.dir);
                // Cylinder test: projection along the beam within [0, radius] and perpendicular
                // distance from the axis at most 1.6.
                if (along >= 0.0D && along <= field.radius && offset.m_82546_(field.dir.m_82490_(along)).m_82553_() <= width) beamCut(entity);
            }
            impact();
        } else if (field.kind == 4) { double radius = field.radius * age / field.duration;
            for (LivingEntity entity : victims(field.pos, field.radius + 1.0D)) {
                if (Math.abs(horizontalDistance(entity.m_20182_(), field.pos) - radius) < 1.0D && Math.abs(entity.m_20186_() - field.pos.f_82480_) < 0.85D && field.struck.add(entity.m_20148_())) {
                    hit(entity, unleashed ? 10.0F : 7.0F, 1.0D, 20); entity.m_5997_(0.0D, -0.3D, 0.0D); entity.f_19864_ = true;
                }
            }
        }
        return false;
    }

    /**
     * Every hazard hit uses a source that names this boss as both parties.
     */
    private DamageSource nebulaDamage() { return NebulaDamage.of(m_9236_(), this, this); }

    // 血量门禁：拒绝外部改血，tick 开头把被直写的血量写回，并把被抬高的血量上限改回出生值。
    private boolean writeWindow;
    /**
     * -1 means unset, and m_21223_ then falls back to the stored value.
     */
    private float authoritativeHealth = -1.0F;
    private float healthWatch = -1.0F;
    private int rejectedWrites;
    private int maxRejected;

    @Override public float m_21223_() {
        return authoritativeHealth >= 0.0F ? authoritativeHealth : super.m_21223_();
    }

    /**
     * Non-finite values are always ignored. Outside a window only values at or above the maximum
     * are accepted, so healing to full still works. An accepted value updates both copies.
     */
    @Override public void m_21153_(float health) {
        if (!Float.isFinite(health)) {
            if (rejectedWrites++ < 3) LogUtils.getLogger().warn("[eternity] 坍缩拒绝外部改血：写入非有限值 {}（已忽略）", health);
            return;
        }
        // 写窗口内放行；窗口外只接受不低于血量上限的写入。
        if (!writeWindow && health < m_21233_() - 0.0001F) {
            if (rejectedWrites++ < 3) LogUtils.getLogger().warn("[eternity] 坍缩拒绝外部改血：{} -> {}（已忽略）", super.m_21223_(), health);
            return;
        }
        super.m_21153_(health);
        authoritativeHealth = health;
    }

    /**
     * 回血期间打开写窗口，使其内部的 setHealth 不被门禁拒绝。
     */
    @Override public void m_5634_(float gain) {
        // The previous value is restored, not false, so healing inside an open damage window keeps
        // it open.
        boolean prev = writeWindow;
        writeWindow = true;
        try {
            super.m_5634_(gain);
        } finally {
            writeWindow = prev;
        }
    }

    /**
     * Opens the window without closing it; m_8024_ closes it. At or below half health, sources
     * tagged f_268524_ are refused. Worked example: 20 damage not unleashed gives 20*0.7*0.5 = 7.
     * With 300 damage unleashed, 82.5 is cut to the 8% cap of 81.92 unless pierced.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        writeWindow = true;
        if (m_21223_() <= m_21233_() * 0.5F && source.m_269533_(DamageTypeTags.f_268524_)) return false;
        boolean pierce = TaperPierce.bypasses(source);
        float reduced = amount * (unleashed ? 0.55F : 0.7F);
        // 在减伤系数基础上再整体乘 0.5；穿刺只绕开单次上限。
        reduced *= 0.5F;
        if (!pierce) {
            float cap = Math.max(1.0F, m_21233_() * 0.08F);
            reduced = Math.min(reduced, cap);
        }
        return super.m_6469_(source, reduced);
    }

    /**
     * Resolved once per class with double-checked locking; stays null if no matching float field
     * is found.
     */
    private static volatile java.lang.reflect.Field HEALTH_FIELD;
    private static volatile boolean HEALTH_FIELD_TRIED;

    private static java.lang.reflect.Field healthField() {
        if (!HEALTH_FIELD_TRIED) {
            synchronized (NebulaBoss.class) {
                if (!HEALTH_FIELD_TRIED) {
                    HEALTH_FIELD_TRIED = true;
                    // Takes the first name that exists with type float; lookup failures are
                    // swallowed.
                    for (String name : new String[]{"health", "f_20920_"}) {
                        try {
                            java.lang.reflect.Field field = LivingEntity.class.getDeclaredField(name);
                            if (field.getType() == float.class) { field.setAccessible(true); HEALTH_FIELD = field; break; }
                        } catch (Throwable ignored) { }
                    }
                }
            }
        }
        return HEALTH_FIELD;
    }

    /**
     * Returns -1 as the "unavailable" signal, which m_8024_ excludes by requiring values of 0 or
     * more.
     */
    private float readVanillaHealthField() {
        java.lang.reflect.Field field = healthField();
        if (field == null) return -1.0F;
        try { return field.getFloat(this); } catch (Throwable ignored) { return -1.0F; }
    }

    private void writeVanillaHealthField(float value) {
        java.lang.reflect.Field field = healthField();
        if (field == null) return;
        try { field.setFloat(this, value); } catch (Throwable ignored) { }
    }

    /**
     * Also returns on NaN, since !(amount > 0) is true for it. Example: max 20 with scar 4 gives
     * original 24, cap 12, room 8, so adding 10 adds only 8.
     */
    static void addScarCapped(LivingEntity victim, double amount, LivingEntity shooter) {
        if (!(amount > 0.0D)) return;
        double scar = LifeScarAccess.of(victim);
        // 伤疤总量封顶为原始上限（当前上限加已有伤疤）的一半。
        double originalMax = victim.m_21233_() + scar;
        double scarCap = originalMax * 0.5D;
        double room = scarCap - scar;
        if (room <= 0.0D) return;
        LifeScarAccess.add(victim, Math.min(amount, room), shooter);
    }

    /**
     * Effects apply only when fastCut returns true. A target left at 0.01 health or less is passed
     * to the kill helper, on the server only, instead of being scarred.
     */
    private void beamCut(LivingEntity target) {
        float raw = (unleashed ? 10.0F : 8.0F) + NebulaDamage.floorBonus(target, unleashed);
        boolean promoted = TeripokaCombat.fastCut(target, raw);
        if (!promoted) return;
        if (target.m_21223_() <= 0.01F) {
            if (m_9236_() instanceof ServerLevel level) EternityKillAssistant.kill(target, level);
            return;
        }
        if (target.m_6084_()) addScarCapped(target, 1.25D, this);
        if (target.m_6084_()) target.m_7292_(new MobEffectInstance(GeneratedMod.WITHERED_BLOOD.get(), 60, 0));
    }

    /**
     * A refused hit is logged and adds nothing. Scar and effect are applied only if the target
     * still passes m_6084_.
     */
    private void hit(LivingEntity target, float base, double scar, int withered) {
        float damage = base + NebulaDamage.floorBonus(target, unleashed);
        boolean applied = target.m_6469_(nebulaDamage(), damage);
        if (!applied) { LogUtils.getLogger().info("[eternity] 坍缩命中未生效：{} 伤害 {}", target.m_6095_().m_147048_(), damage); return; }
        if (target.m_6084_()) addScarCapped(target, scar, this);
        if (withered > 0 && target.m_6084_()) target.m_7292_(new MobEffectInstance(GeneratedMod.WITHERED_BLOOD.get(), withered, 0));
    }

    /**
     * The pull keeps horizontal strength but limits the vertical part to [-0.12, 0.08], so pulls
     * barely lift or drop targets.
     */
    private void pull(LivingEntity target, Vec3 point, double strength) {
        Vec3 motion = point.m_82546_(target.m_20182_()).m_82541_().m_82490_(strength);
        target.m_5997_(motion.f_82479_, Math.max(-0.12D, Math.min(0.08D, motion.f_82480_)), motion.f_82481_);
        target.f_19864_ = true;
    }

    /**
     * Fires the first volley at once; volleyTicks then schedules the follow-ups in coreAiStep.
     */
    private void startVolley(LivingEntity target) { pulse(); shootVolley(target); volleyTicks = unleashed ? 30 : 20; }

    private void shootVolley(LivingEntity target) { for (int lane = -1; lane <= 1; lane++) shoot(target, lane, unleashed ? 8.0F : 6.0F, unleashed ? 1.0D : 0.75D, true); }

    /**
     * Does nothing during the countdown or without a valid, seen target. Side lanes are offset
     * 1.25 per lane along the f_20883_ angle, and the centre lane spawns higher, at 3.4 instead of
     * 2.8.
     */
    private void shoot(LivingEntity target, double lane, float damage, double scar, boolean homing) {
        if (!valid(target) || m_31502_() > 0 || !m_142582_(target)) return;
        double angle = Math.toRadians(f_20883_);
        Vec3 spawn = m_20182_().m_82520_(Math.cos(angle) * lane * 1.25D, lane == 0.0D ? 3.4D : 2.8D, Math.sin(angle) * lane * 1.25D);
        NebulaSkull skull = new NebulaSkull(GeneratedMod.SKULL.get(), m_9236_());
        skull.configure(this, target, spawn, damage, scar, homing, unleashed ? 0.85D : 0.65D);
        m_9236_().m_7967_(skull); projectiles.add(skull);
        if (homing) visual(7, spawn, 0.55D, 6);
        m_5496_(SoundEvents.f_12558_, 0.65F, 0.7F);
    }

    /**
     * Aims at the target's box centre when possible, otherwise along f_20883_. The vertical
     * component is limited to [-0.94, 0.5] and renormalised.
     */
    private Vec3 beamDirection(Vec3 origin) {
        LivingEntity target = m_5448_(); Vec3 direction = null;
        if (target != null && target.m_6084_()) { direction = target.m_20191_().m_82399_().m_82546_(origin); if (direction.m_82556_() < 0.01D) direction = null; }
        if (direction == null) direction = Vec3.m_82498_(0.0F, f_20883_);
        direction = direction.m_82541_(); double rise = -0.94D; double dive = 0.5D;
        if (direction.f_82480_ < rise) direction = new Vec3(direction.f_82479_, rise, direction.f_82481_).m_82541_();
        else if (direction.f_82480_ > dive) direction = new Vec3(direction.f_82479_, dive, direction.f_82481_).m_82541_();
        return direction;
    }

    private NebulaEffect visual(int kind, Vec3 position, double radius, int duration) {
        NebulaEffect effect = NebulaEffect.spawn(this, kind, position, radius, duration, unleashed); visuals.add(effect); return effect;
    }

    /**
     * Event 61 is intercepted by m_7822_ to record castTick, which drives castPulse.
     */
    private void pulse() { m_9236_().m_7605_(this, (byte) 61); }

    private void impact() { m_5496_(SoundEvents.f_11913_, 0.75F, 0.6F); }

    /**
     * Discards every hazard, effect and skull this boss owns; arenaVisual is dropped so it is
     * respawned when needed.
     */
    private void clearAttacks() {
        fields.clear(); for (NebulaEffect old : visuals) old.m_146870_(); visuals.clear();
        for (NebulaSkull old : projectiles) old.m_146870_(); projectiles.clear(); arenaVisual = null;
    }

    private static double horizontalDistance(Vec3 one, Vec3 two) { return Math.hypot(one.f_82479_ - two.f_82479_, one.f_82481_ - two.f_82481_); }

    public boolean isUnleashed() { return unleashed; }
    /**
     * Extra centre-lane shots are skipped when f_46443_ is true and while a volley runs.
     */
    @Override public void m_6504_(LivingEntity target, float power) { if (!m_9236_().f_46443_ && volleyTicks == 0) shoot(target, 0.0D, 8.0F, 0.0D, false); }
    @Override public void m_6457_(ServerPlayer player) { scarBar.m_6543_(player); }
    @Override public void m_6452_(ServerPlayer player) { scarBar.m_6539_(player); }

    /**
     * scarBar can be null here if this runs before field initializers, for example from the
     * superclass constructor.
     */
    @Override public void m_6593_(Component name) {
        super.m_6593_(name);
        if (scarBar != null) scarBar.m_6456_(Component.m_237110_(BAR_KEY, new Object[]{m_5446_()}));
    }

    /**
     * Hazards are cleared and the bar is handled before the superclass death logic runs.
     */
    @Override public void m_6667_(DamageSource source) {
        LogUtils.getLogger().info("[eternity] 坍星死亡诊断：血量={}/{} 死因={} tick={}", m_21223_(), m_21233_(), source == null ? "null" : source.m_19385_(), f_19797_);
        clearAttacks(); scarBar.m_7706_(); super.m_6667_(source);
    }

    /**
     * The bar is handled on every removal, but owned entities are discarded only when f_46443_ is
     * false.
     */
    @Override public void m_142687_(Entity.RemovalReason reason) {
        if (!m_9236_().f_46443_) clearAttacks(); scarBar.m_7706_(); super.m_142687_(reason);
    }

    /**
     * Only the unleash flag, skill and cooldown persist; volley and hazard state is rebuilt fresh.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag); tag.m_128379_("NebulaUnleashed", unleashed); tag.m_128405_("NebulaSkill", skill); tag.m_128405_("NebulaCooldown", cooldown);
    }

    @Override public void m_7378_(CompoundTag tag) {
        // floorMod then max keeps the skill in 1..7, which the cast switch accepts; cooldown is
        // clamped to 20..60.
        super.m_7378_(tag); unleashed = tag.m_128471_("NebulaUnleashed"); skill = Math.max(1, Math.floorMod(tag.m_128451_("NebulaSkill"), 8));
        cooldown = Math.max(20, Math.min(60, tag.m_128451_("NebulaCooldown"))); volleyCooldown = 20; volleyTicks = 0;
        scarBar.m_6451_(unleashed ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.PURPLE);
    }

    @Override public void m_7822_(byte eventId) { if (eventId == 61) castTick = f_19797_; else super.m_7822_(eventId); }

    /**
     * A 10-tick sine hump after each pulse: age 5 gives 1.0, age 2.5 about 0.707, and ages outside
     * [0, 10) give 0.
     */
    public float castPulse(float partialTick) {
        float age = f_19797_ + partialTick - castTick; return age >= 0.0F && age < 10.0F ? (float) Math.sin(age / 10.0F * Math.PI) : 0.0F;
    }

    /**
     * delay counts inactive ticks and duration active ones; struck holds UUIDs already hit by a
     * ring; dir matters only for the beam and defaults to the zero vector.
     */
    private static final class Field {
        final int kind; final int delay; final int duration; final Vec3 pos; final double radius; final Vec3 dir; final Set<UUID> struck = new HashSet<>(); int age;
        Field(int kind, Vec3 pos, double radius, int delay, int duration) { this(kind, pos, radius, delay, duration, Vec3.f_82478_); }
        Field(int kind, Vec3 pos, double radius, int delay, int duration, Vec3 dir) { this.kind = kind; this.pos = pos; this.radius = radius; this.delay = delay; this.duration = duration; this.dir = dir; }
    }
}
