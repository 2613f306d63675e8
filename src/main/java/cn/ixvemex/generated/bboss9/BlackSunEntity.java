package cn.ixvemex.generated.bboss9;

import com.brisarel.ModSounds;

import java.util.Comparator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 黑日。
 *
 * <p>Its life is a core pool, not vanilla health: {@link BlackSunDamage} turns every hit into a
 * drain of the core and leaves vanilla health alone. The first core is the cosmic health
 * attribute (1200 by default). When it runs dry the core shatters: the boss enters phase 2 (the
 * seraph), with a core twice the size (2400 by default, which BossMusic plays the second track
 * for) and an invulnerable window of {@value #SHATTER_WINDOW} ticks. When the phase-2 core runs
 * dry the boss dies. It floats above its target and hits players through
 * {@link BlackSunDamage#hitPlayer}.
 */
public class BlackSunEntity extends Monster {

    private static final Logger LOGGER = LoggerFactory.getLogger("eternity");

    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(BlackSunEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> CORE = SynchedEntityData.m_135353_(BlackSunEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> CORE_MAX = SynchedEntityData.m_135353_(BlackSunEntity.class, EntityDataSerializers.f_135029_);
    /** Ticks left of the invulnerable window, synced so clients can tell the window too. */
    private static final EntityDataAccessor<Integer> INVULNERABLE = SynchedEntityData.m_135353_(BlackSunEntity.class, EntityDataSerializers.f_135028_);

    /** Length of the window that opens when the phase-1 core shatters. */
    public static final int SHATTER_WINDOW = 100;
    /** Phase 2's core is this many times the first one. */
    public static final float SERAPH_CORE_FACTOR = 2.0f;
    /** Ticks between blows: phase 1, phase 2. */
    private static final int ATTACK_INTERVAL = 30;
    private static final int SERAPH_ATTACK_INTERVAL = 20;
    /** A blow lands when the target's centre is within this many blocks of the boss's centre. */
    private static final double REACH = 6.0D;
    /** Height above the target it hovers at, and the most it moves in a tick. */
    private static final double HOVER = 3.0D;
    private static final double SPEED = 0.45D;

    private final ServerBossEvent bossBar = new ServerBossEvent(Component.m_237115_("entity.eternity.black_sun"),
            BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
    /** Whether the core has been sized from the cosmic health attribute (on the first server tick, or loaded). */
    private boolean coreSized;
    private int attackCooldown;
    private DamageSource lastHurtSource;

    public BlackSunEntity(EntityType<? extends BlackSunEntity> type, Level level) {
        super(type, level);
        m_20242_(true);
        m_21530_();
        f_21364_ = 500;
    }

    /** Monster attributes plus the cosmic health that sizes the core. */
    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1200.0D)
                .m_22268_(Attributes.f_22281_, 16.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22266_(GeneratedMod.COSMIC_HEALTH.get());
    }

    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(PHASE, 1);
        f_19804_.m_135372_(CORE, 1200.0f);
        f_19804_.m_135372_(CORE_MAX, 1200.0f);
        f_19804_.m_135372_(INVULNERABLE, 0);
    }

    // ---- core ----

    public int phase() { return f_19804_.m_135370_(PHASE); }
    public float coreMax() { return f_19804_.m_135370_(CORE_MAX); }
    public float coreHealth() { return f_19804_.m_135370_(CORE); }
    public boolean coreDepleted() { return coreHealth() <= 0.0f; }
    public boolean inInvulnerableWindow() { return invulnerableTicksLeft() > 0; }
    public int invulnerableTicksLeft() { return f_19804_.m_135370_(INVULNERABLE); }

    /** Sets the core outright, kept within 0..coreMax. */
    public void debugSetCore(float value) {
        f_19804_.m_135381_(CORE, Mth.m_14036_(Float.isFinite(value) ? value : 0.0f, 0.0f, coreMax()));
        bossBar.m_142711_(Mth.m_14036_(coreHealth() / coreMax(), 0.0f, 1.0f));
    }

    /**
     * The first core: the cosmic health attribute, 1200 unless changed. Without it (the fallback
     * attribute table of GeneratedMod) the core is the max health.
     */
    private void sizeCore() {
        var cosmic = m_21051_(GeneratedMod.COSMIC_HEALTH.get());
        float size = (float) (cosmic != null ? cosmic.m_22135_() : m_21233_());
        if (!(size > 0)) size = 1200.0f;
        f_19804_.m_135381_(CORE_MAX, size);
        debugSetCore(size);
        coreSized = true;
    }

    /** Records a hit that reached the core: the attacker gets the kill credit, and it sounds. */
    public void rememberHurt(DamageSource source, float amount) {
        lastHurtSource = source;
        Entity attacker = source == null ? null : source.m_7639_();
        if (attacker instanceof LivingEntity living && living != this) m_6703_(living);
        if (attacker instanceof Player player) m_6598_(player);
        if (amount > 0) {
            f_20916_ = 10;
            m_5496_(ModSounds.BLACK_SUN_HURT.get(), 2.0f, 0.9f + f_19796_.m_188501_() * 0.2f);
        }
    }

    /** Takes {@code amount} off the core. A dry phase-1 core shatters into phase 2; a dry phase-2 core dies. */
    public void drainCore(float amount, DamageSource source) {
        if (m_9236_().f_46443_ || !Float.isFinite(amount) || amount <= 0 || coreDepleted() || inInvulnerableWindow()) return;
        debugSetCore(coreHealth() - amount);
        if (!coreDepleted()) return;
        if (phase() == 1) shatter();
        else finishDeath(source);
    }

    /** Phase 1 ends: a doubled core, the seraph phase and the invulnerable window. */
    private void shatter() {
        f_19804_.m_135381_(PHASE, 2);
        f_19804_.m_135381_(CORE_MAX, coreMax() * SERAPH_CORE_FACTOR);
        debugSetCore(coreMax());
        f_19804_.m_135381_(INVULNERABLE, SHATTER_WINDOW);
        bossBar.m_6451_(BossEvent.BossBarColor.RED);
        m_5496_(ModSounds.BLACK_SUN_SHATTER.get(), 4.0f, 1.0f);
        LOGGER.info("[eternity] 黑日核心破碎 → 炽天使阶段，核心 {}", coreMax());
    }

    /** Kill or out-of-world damage with no one behind it (/kill, the void): the boss dies at once. */
    public void killByCleanup(DamageSource source) {
        if (m_9236_().f_46443_) return;
        finishDeath(source);
    }

    private void finishDeath(DamageSource source) {
        if (f_20890_) return;
        debugSetCore(0.0f);
        m_5496_(ModSounds.BLACK_SUN_DEATH.get(), 4.0f, 1.0f);
        bossBar.m_7706_();
        m_21153_(0.0f);
        m_6667_(source != null ? source : lastHurtSource != null ? lastHurtSource : m_269291_().m_269264_());
    }

    /** The hurt that follows a death from drainCore would post a second death; one is enough. */
    @Override public void m_6667_(DamageSource source) {
        if (f_20890_) return;
        super.m_6667_(source);
    }

    // ---- fight ----

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (!coreSized) sizeCore();
        if (inInvulnerableWindow()) f_19804_.m_135381_(INVULNERABLE, invulnerableTicksLeft() - 1);
        bossBar.m_142711_(Mth.m_14036_(coreHealth() / coreMax(), 0.0f, 1.0f));
    }

    /** Picks the nearest player it may fight, floats above it and strikes when in reach. */
    @Override protected void m_8024_() {
        if (!m_6084_() || coreDepleted()) return;
        double range = m_21133_(Attributes.f_22277_);
        LivingEntity target = m_5448_();
        if (target == null || !validTarget(target) || m_20280_(target) > range * range) {
            target = m_9236_().m_6443_(Player.class, m_20191_().m_82400_(range), this::validTarget).stream()
                    .min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
            m_6710_(target);
        }
        if (attackCooldown > 0) attackCooldown--;
        if (target == null) {
            Vec3 motion = m_20184_();
            m_20334_(motion.f_82479_ * 0.5D, motion.f_82480_ * 0.5D, motion.f_82481_ * 0.5D);
            return;
        }
        Vec3 goal = target.m_20182_().m_82520_(0.0D, HOVER, 0.0D);
        Vec3 step = goal.m_82546_(m_20182_());
        double distance = step.m_82553_();
        m_20256_(distance < 0.5D ? Vec3.f_82478_ : step.m_82490_(Math.min(SPEED, distance) / distance));
        m_146922_((float) (Mth.m_14136_(target.m_20189_() - m_20189_(), target.m_20185_() - m_20185_()) * (180.0D / Math.PI)) - 90.0f);
        if (attackCooldown <= 0 && m_20191_().m_82399_().m_82554_(target.m_20191_().m_82399_()) <= REACH) {
            m_7327_(target);
            attackCooldown = phase() == 2 ? SERAPH_ATTACK_INTERVAL : ATTACK_INTERVAL;
        }
    }

    /** Its blows go through BlackSunDamage, half rend and half heat death. */
    @Override public boolean m_7327_(Entity target) {
        if (!(target instanceof LivingEntity living)) return false;
        boolean landed = BlackSunDamage.hitPlayer(this, living, (float) m_21133_(Attributes.f_22281_));
        if (landed) m_21335_(target);
        return landed;
    }

    private boolean validTarget(LivingEntity target) {
        return target != this && target.m_6084_()
                && (!(target instanceof Player player) || (!player.m_7500_() && !player.m_5833_()));
    }

    @Override public boolean m_6785_(double distance) { return false; }
    @Override protected boolean m_6124_() { return true; }

    // ---- boss bar ----

    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); bossBar.m_6543_(player); }
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); bossBar.m_6539_(player); }

    @Override public void m_142687_(Entity.RemovalReason reason) {
        bossBar.m_7706_();
        super.m_142687_(reason);
    }

    // ---- saving ----

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Phase", phase());
        tag.m_128350_("CoreMax", coreMax());
        tag.m_128350_("Core", coreHealth());
        tag.m_128405_("Invulnerable", invulnerableTicksLeft());
        tag.m_128379_("CoreSized", coreSized);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128471_("CoreSized")) {
            f_19804_.m_135381_(PHASE, Math.max(1, Math.min(2, tag.m_128451_("Phase"))));
            f_19804_.m_135381_(CORE_MAX, Math.max(1.0f, tag.m_128457_("CoreMax")));
            debugSetCore(tag.m_128457_("Core"));
            f_19804_.m_135381_(INVULNERABLE, Math.max(0, tag.m_128451_("Invulnerable")));
            coreSized = true;
        }
        m_20242_(true);
    }
}
