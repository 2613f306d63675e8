/*
 * Keeps a stacking tidal mark count and a timed drowning state on living entities, stored as four
 * keys in each entity's persistent data. addMark raises the count up to five and, on reaching
 * five, starts drowning. marksOf reads expired or non-positive counts as zero, and detonatePercent
 * turns the count into a share of max health. While an entity drowns, the tick handler cuts a
 * share of its max health at each interval and clears the drown keys once they expire, the hurt
 * handler scales damage up and the heal handler cancels healing. cutPercent lowers health through
 * up to three fallbacks in turn.
 */
package cn.ixvemex.generated.tidal;

import cn.ixvemex.generated.forge1201forge10341.TeripokaCombat;

import com.brisarel.EternityDataFlow;
import com.brisarel.PiercingDamage;
import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity")
public final class TidalMarks {
    /**
     * Mark count and its expiry stamp. The stamp is refreshed on every addMark, so all marks
     * expire together, not one at a time.
     */
    public static final String KEY_MARK = "eternity:tidal_mark";
    public static final String KEY_MARK_UNTIL = "eternity:tidal_mark_until";
    /**
     * Drowning end stamp and the stamp of the next scheduled health cut, compared against the same
     * time value as the mark stamps.
     */
    public static final String KEY_DROWN_UNTIL = "eternity:tidal_drown_until";
    public static final String KEY_DROWN_NEXT = "eternity:tidal_drown_next";

    public static final int MAX_MARKS = 5;
    public static final int MARK_LIFETIME = 200; // 10s
    public static final int DROWN_TICKS = 120; // 6s
    public static final int DROWN_INTERVAL = 40; // 2s

    /**
     * Fractions of max health, except DROWN_HURT_MULT, which scales incoming damage while
     * drowning: a 10-point hit becomes 11.
     */
    public static final float PER_MARK_PERCENT = 0.02f;
    public static final float DETONATE_BASE_PERCENT = 0.10f;
    public static final float DROWN_PERCENT = 0.03f;
    public static final float DROWN_HURT_MULT = 1.10f;

    private TidalMarks() {
    }

    /**
     * Returns the live mark count: zero when the stored count is not positive or the current time
     * is past the stored expiry, otherwise the count capped at MAX_MARKS. Expired values stay in
     * the data and are just read as zero.
     */
    public static int marksOf(LivingEntity target) {
        if (target == null) {
            return 0;
        }
        CompoundTag data = target.getPersistentData();
        int count = data.m_128451_(KEY_MARK);
        if (count <= 0) {
            return 0;
        }
        long until = data.m_128454_(KEY_MARK_UNTIL);
        long now = target.m_9236_().m_46467_();
        if (now > until) {
            return 0;
        }
        return Math.min(count, MAX_MARKS);
    }

    /**
     * Adds one mark and refreshes the shared expiry to now + 200 ticks. The count builds on
     * marksOf, not the raw stored value, so a lapsed stack restarts at 1 instead of resuming.
     * Returns the new count, or 0 when the target is null or fails the m_6084_ check.
     */
    public static int addMark(LivingEntity target, ServerLevel level) {
        if (target == null || !target.m_6084_()) {
            return 0;
        }
        CompoundTag data = target.getPersistentData();
        long now = level.m_46467_();
        int current = marksOf(target);

        int next = current + 1;
        // At the cap, further marks keep the count at 5 but still refresh the expiry and emit
        // particles.
        if (next > MAX_MARKS) {
            next = MAX_MARKS;
        }
        data.m_128405_(KEY_MARK, next);
        data.m_128356_(KEY_MARK_UNTIL, now + MARK_LIFETIME);

        // The particle count grows with the stack: 2 + next gives 3 at one mark and 7 at five.
        level.m_8767_(ParticleTypes.f_123795_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6, target.m_20189_(),
                2 + next,
                0.28, 0.35, 0.28,
                0.01);

        // Drowning starts at five marks only when the target is not already drowning, so extra
        // marks during a drown do not extend it. Once it lapses, the next mark at five starts a
        // fresh one.
        if (next >= MAX_MARKS && !isDrowning(target)) {
            startDrowning(target, level);
        }
        return next;
    }

    /**
     * Removes all four keys, ending both the marks and any drowning at once.
     */
    public static void clear(LivingEntity target) {
        if (target == null) {
            return;
        }
        CompoundTag data = target.getPersistentData();
        data.m_128473_(KEY_MARK);
        data.m_128473_(KEY_MARK_UNTIL);
        data.m_128473_(KEY_DROWN_UNTIL);
        data.m_128473_(KEY_DROWN_NEXT);
    }

    /**
     * Base plus two percent per live mark: 0 marks give 0.10, and 5 marks give 0.10 + 5 × 0.02 =
     * 0.20 of max health.
     */
    public static float detonatePercent(LivingEntity target) {
        int marks = marksOf(target);
        return DETONATE_BASE_PERCENT + marks * PER_MARK_PERCENT;
    }

    /**
     * Cut current HP by a percentage of the target's MAX HP.
     *
     * Strategy:
     *  1) Try TeripokaCombat.writeVanillaHealth() to assign the new health directly.
     *  2) If that does nothing, try EternityDataFlow.rewrite() with the after/before ratio.
     *  3) If still nothing, fall back to dealing the cut amount as damage.
     *
     * After cutting, PiercingDamage.finishKill(...) is called.
     */
    public static void cutPercent(ServerLevel level, LivingEntity target, Entity attacker, float percent) {
        // Returns early for a null target, a target failing m_6084_, or a non-positive percent. It
        // also returns early for a non-finite or non-positive max health, or a current health that
        // is not above zero, NaN included.
        if (target == null || !target.m_6084_() || percent <= 0.0f) {
            return;
        }
        float max = target.m_21233_();
        if (max <= 0.0f || !Float.isFinite(max)) {
            return;
        }
        float before = target.m_21223_();
        if (!(before > 0.0f)) {
            return;
        }

        // Example: max 20 and percent 0.03 give a cut of 0.6; with before at 10, after is 9.4.
        // after never drops below zero.
        float cut = max * percent;
        float after = Math.max(0.0f, before - cut);

        // Compact debug log of the computed values.
        org.slf4j.Logger L = LogUtils.getLogger();
        // Logged at info level on every call, including each drowning tick.
        L.info("[\u5f29] cutPercent\uff1amax={} before={} percent={} cut={} after={}",
            String.format(Locale.ROOT, "%.2f", max),
            String.format(Locale.ROOT, "%.2f", before),
            String.format(Locale.ROOT, "%.4f", percent),
            String.format(Locale.ROOT, "%.2f", cut),
            String.format(Locale.ROOT, "%.2f", after));

        // 1) Direct health assignment.
        try {
            TeripokaCombat.writeVanillaHealth(target, after);
        } catch (Throwable ignored) {
        }

        // 2) Data-flow rewrite.
        if (target.m_21223_() >= before - 0.01f) {
            // Reached only when step 1 left health within 0.01 of its old value. The tolerance
            // keeps float noise from counting as a successful cut.
            int changed = 0;
            try {
                // Map absolute after/before into a ratio.
                float r = before > 0.0f ? Math.max(0.0f, Math.min(1.0f, after / before)) : 0.0f;
                // The ratio is passed on only when it lies strictly between 0 and 1. A lethal cut
                // gives after = 0 and so r = 0, which skips the rewrite and goes straight to
                // damage. In the example above, r = 9.4 / 10 = 0.94.
                if (r > 0.0f && r < 1.0f) {
                    changed = EternityDataFlow.rewrite(target, r);
                }
            } catch (Throwable ignored) {
            }

            // 3) Final fallback: damage (only if still not reduced).
            if (changed == 0 && target.m_21223_() >= before - 0.01f) {
                // Deals the full cut as damage only when rewrite reported no change and health is
                // still unchanged.
                target.m_6469_(level.m_269111_().m_269425_(), cut);
            }
        }
        // finishKill runs after every cut, whichever step applied. Its source is built from the
        // attacker only when that is a Player, otherwise from null, and drowning ticks always pass
        // null. Failures are swallowed.
        try {
            PiercingDamage.finishKill(
                target,
                level.m_269111_().m_269075_(attacker instanceof Player p ? p : null)
            );
        } catch (Throwable ignored) {
        }
    }

    /**
     * True while a positive drown stamp exists and the current time has not passed it. The end
     * tick itself still counts as drowning.
     */
    public static boolean isDrowning(LivingEntity target) {
        if (target == null) {
            return false;
        }
        CompoundTag data = target.getPersistentData();
        long until = data.m_128454_(KEY_DROWN_UNTIL);
        return until > 0 && target.m_9236_().m_46467_() <= until;
    }

    /**
     * Drowning ends 120 ticks from now and the first cut lands 40 ticks in. Particles and a sound
     * are then emitted at the target.
     */
    private static void startDrowning(LivingEntity target, ServerLevel level) {
        CompoundTag data = target.getPersistentData();
        long now = level.m_46467_();
        data.m_128356_(KEY_DROWN_UNTIL, now + DROWN_TICKS);
        data.m_128356_(KEY_DROWN_NEXT, now + DROWN_INTERVAL);

        level.m_8767_(ParticleTypes.f_123769_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                28,
                0.45, 0.6, 0.45,
                0.08);

        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11774_, SoundSource.PLAYERS, 1.2f, 0.7f);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Runs on the server side only. Entities without a drown stamp leave at once, so most
        // ticks cost one key lookup.
        if (entity.m_9236_().m_5776_()) {
            return;
        }

        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(KEY_DROWN_UNTIL)) {
            return;
        }

        long now = entity.m_9236_().m_46467_();
        long until = data.m_128454_(KEY_DROWN_UNTIL);
        // Expired or non-positive stamps are removed here. This is the only place that clears the
        // drown keys, since isDrowning only reads them.
        if (until <= 0 || now > until) {
            data.m_128473_(KEY_DROWN_UNTIL);
            data.m_128473_(KEY_DROWN_NEXT);
            return;
        }

        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Worked schedule: a drown started at T cuts at T+40, T+80 and T+120 (the end tick still
        // passes), so one drown deals three 3% cuts, 9% of max health in all.
        long next = data.m_128454_(KEY_DROWN_NEXT);
        if (now >= next) {
            // The next cut is scheduled before cutPercent runs, so the schedule advances whatever
            // the cut does.
            data.m_128356_(KEY_DROWN_NEXT, now + DROWN_INTERVAL);

            cutPercent(level, entity, null, DROWN_PERCENT);
            level.m_8767_(ParticleTypes.f_123772_,
                    entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                    10,
                    0.30, 0.40, 0.30,
                    0.02);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) {
            return;
        }
        // Raises each hit taken while drowning by 10%.
        if (isDrowning(entity)) {
            event.setAmount(event.getAmount() * DROWN_HURT_MULT);
        }
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // Cancels every heal while drowning, so drown cuts cannot be offset until the stamp
        // lapses.
        if (isDrowning(event.getEntity())) {
            event.setCanceled(true);
        }
    }
}
