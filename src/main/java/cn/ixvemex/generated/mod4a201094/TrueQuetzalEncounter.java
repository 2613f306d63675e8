/*
 * Runs a three-phase boss fight around a fixed arena center, driven by tick() once per server
 * tick. When eligible players are present, a tick advances the shared clock, pulls a straying boss
 * back, then updates phase, departed players' bars, per-player law stacks and meter, and the
 * pending area strikes, in that order. Per-player state lives in Fighter objects keyed by UUID,
 * and timed strikes wait in the hazards list until updateHazards resolves them. save and load
 * persist counters, center and fighters under a "TrueQuetzal" tag, victory rewards once, and
 * cleanup releases bars, suppression and the lease.
 */
package cn.ixvemex.generated.mod4a201094;

import com.brisarel.ModItems;
import com.brisarel.SeaOfLawsGuard;
import com.brisarel.TrueQuetzalSuppression;
import com.brisarel.TrueQuetzalWard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TrueQuetzalEncounter {
    private final QuetzalEntity boss;
    /**
     * Entries are created on a player's first scheduled tick or counted hit, and only load clears
     * the map.
     */
    private final Map<UUID, Fighter> fighters = new HashMap<>();
    private final List<Hazard> hazards = new ArrayList<>();
    /**
     * Captured from the boss on the first server tick or restored by load, then fixed; range
     * checks, tide push and the omen all measure from it.
     */
    private Vec3 center;
    /**
     * Only ever rises, because updatePhase takes the max with the current value.
     */
    private int phase = 1;
    /**
     * Counts only ticks with at least one player in the arena; it drives hazard cadence, meter
     * gain and the hit cooldown.
     */
    private int clock;
    private int idle;
    /**
     * Taken modulo 3, it picks tide (0), star (1) or echo (2) for each hazard round.
     */
    private int hazardIndex;
    /**
     * Holds the kind of the latest round; echoHit adds echoes only while it is 2.
     */
    private int activeRegion;
    private static final int WATCH_RADIUS = 128;
    private boolean rewarded;
    /**
     * True only while hazard damage is applied, so echoHit returns early and no hazard is added to
     * the list being iterated, nor can echoes chain.
     */
    private boolean replaying;

    public TrueQuetzalEncounter(QuetzalEntity boss) {
        this.boss = boss;
    }

    public int phase() {
        return phase;
    }

    public boolean wardActive() {
        return !rewarded;
    }

    /**
     * A player counts when in the boss's level, passes three player-state checks, and is within
     * squared distance 2304 (48 blocks, matching ARENA_RADIUS) of the center, or of the boss
     * before the center is set.
     */
    public boolean contains(ServerPlayer player) {
        return player.m_9236_() == boss.m_9236_()
                && !player.m_9232_()
                && !player.m_7500_()
                && !player.m_5833_()
                && (center == null ? boss.m_20182_() : center).m_82557_(player.m_20182_()) <= 2304.0D;
    }

    public void tick() {
        if (!(boss.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (center == null) {
            center = boss.m_20182_();
        }
        // The lease is refreshed on every server tick, including omen and empty-arena ticks.
        TrueQuetzalSummoning.updateLease(boss);
        // While the boss's action is 5 only omen effects play; players are not gathered and the
        // clock does not advance.
        if (boss.getAction() == 5) {
            omen(level);
            return;
        }
        // The cube has half-width ARENA_RADIUS around the center block; contains then trims its
        // corners to the 48-block sphere.
        List<ServerPlayer> players = level.m_6443_(
                ServerPlayer.class,
                new AABB(BlockPos.m_274446_(center)).m_82400_(TrueQuetzalRules.ARENA_RADIUS),
                player -> contains(player) && player.m_6084_());
        // With nobody fighting, pending strikes are dropped and execution countdowns reset, so
        // returning players face no leftover strike; phase, meter and laws are kept.
        if (players.isEmpty()) {
            hazards.clear();
            for (Fighter fighter : fighters.values()) {
                fighter.bar.m_7706_();
                fighter.execution = 0;
            }
            TrueQuetzalSuppression.releaseBoss(boss);
            boolean watched = !level.m_6443_(
                    ServerPlayer.class,
                    new AABB(BlockPos.m_274446_(center)).m_82400_(WATCH_RADIUS),
                    player -> !player.m_5833_()).isEmpty();
            // Any non-spectator within WATCH_RADIUS resets idle; otherwise 600 consecutive
            // unwatched ticks (30 seconds at 20 ticks per second) discard the boss.
            if (watched) {
                idle = 0;
            } else if (++idle >= 600) {
                TrueQuetzalWard.report(boss, "外部清除", "无人注视 " + idle + " 刻 ⇒ 自毁（我方清理）");
                boss.wardDiscard();
            }
            return;
        }
        idle = 0;
        clock++;
        // Beyond 40 blocks (squared 1600) the boss is moved back to the center and its motion
        // zeroed.
        if (boss.m_20182_().m_82557_(center) > 40.0D * 40.0D) {
            TrueQuetzalWard.report(boss, "边境传送", "离场位移，拉回战场中心");
            boss.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
            boss.m_20256_(Vec3.f_82478_);
        }
        // Phase is settled first so bars, attacks and hazards all use this tick's phase.
        updatePhase(level, players);
        updateEncounterBars(level, players);
        scheduleAttacks(level, players);
        updateHazards(level, players);
    }

    private void updatePhase(ServerLevel level, List<ServerPlayer> players) {
        // Example: 30 of 100 health gives fraction 0.3 and phase 3; healing later cannot lower it.
        int next = Math.max(phase, TrueQuetzalRules.phase(boss.m_21223_() / boss.m_21233_()));
        if (next == phase) {
            return;
        }
        phase = next;
        for (ServerPlayer player : players) {
            message(player, "phase_" + phase);
        }
        // Pitch rises with phase: 0.8 entering phase 2, 0.95 entering phase 3.
        level.m_5594_(null, boss.m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 1.4F, 0.5F + phase * 0.15F);
    }

    /**
     * Only departed fighters are handled here: offline or out-of-arena players get their bar
     * cleared, execution countdown reset and suppression released, with their alive state passed
     * along.
     */
    private void updateEncounterBars(ServerLevel level, List<ServerPlayer> players) {
        for (var entry : fighters.entrySet()) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(entry.getKey());
            if (player == null || !players.contains(player)) {
                entry.getValue().bar.m_7706_();
                entry.getValue().execution = 0;
                if (player != null) {
                    TrueQuetzalSuppression.release(player, player.m_6084_());
                }
            }
        }
    }

    private void scheduleAttacks(ServerLevel level, List<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            // The phase message on the first in-arena tick greets newcomers.
            Fighter state = fighters.computeIfAbsent(player.m_20148_(), ignored -> new Fighter());
            state.timeInBattle++;
            if (state.timeInBattle == 1) {
                message(player, "phase_" + phase);
            }
            if (phase >= 2) {
                // The bite timer counts this player's in-arena ticks from phase 2; a setting of 15
                // seconds bites every 300 ticks.
                if (++state.bite >= ModConfig.TRUE_BITE_SECONDS.get() * 20) {
                    state.bite = 0;
                    bite(player, state);
                }
                // Suppression is reapplied every tick for players holding at least one law.
                if (state.laws > 0) {
                    TrueQuetzalSuppression.apply(player, boss, state.laws);
                }
            }
            // In phase 3 the meter fills by meterGain each tick, reaching 100 over the configured
            // seconds.
            if (phase == 3) {
                state.meter = TrueQuetzalRules.meter(
                        state.meter,
                        TrueQuetzalRules.meterGain(clock, ModConfig.TRUE_ZERO_SECONDS.get()));
                // At a full meter the warning is sent on the countdown's first tick, and the
                // strike lands after EXECUTION_WARNING_TICKS (60) ticks.
                if (state.meter >= 100) {
                    if (state.execution == 0) {
                        message(player, "zero_warning");
                    }
                    if (++state.execution >= TrueQuetzalRules.EXECUTION_WARNING_TICKS) {
                        execution(player, state);
                    }
                }
            }
            // Bars refresh every 10 clock ticks rather than every tick.
            if (clock % 10 == 0) {
                updateMeter(player, state);
            }
        }
        // Rounds begin when clock is 1 modulo 100 in phase 1 or 1 modulo 140 later, e.g. clock 1,
        // 101, 201 in phase 1.
        if (clock % (phase == 1 ? 100 : 140) != 1) {
            return;
        }
        int kind = hazardIndex++ % 3;
        activeRegion = kind;
        for (ServerPlayer player : players) {
            if (kind == 0) {
                message(player, "tide");
                if (!SeaOfLawsGuard.hasRelic(player)) {
                    // Tide pushes non-relic holders away from the center: horizontal direction
                    // normalized to length 0.65, plus 0.25 upward, and the player is flagged so
                    // the new motion is synced.
                    Vec3 outward = player.m_20182_().m_82546_(center)
                            .m_82542_(1.0D, 0.0D, 1.0D).m_82541_().m_82490_(0.65D);
                    player.m_5997_(outward.f_82479_, 0.25D, outward.f_82481_);
                    player.f_19864_ = true;
                }
                ring(level, player.m_20182_(), ParticleTypes.f_123789_, 3.0D);
                continue;
            }
            message(player, kind == 1 ? "star" : "echo");
            // Star and echo leave a strike at the player's current spot landing 30 ticks later,
            // for 8 or 6 damage.
            hazards.add(new Hazard(player.m_20182_(), clock + 30, kind == 2, kind == 2 ? 6.0F : 8.0F));
        }
    }

    /**
     * A relic holder's fifth law is refused once: blocked is set, so the next bite goes through.
     * Example: laws 4, relic, unblocked stays 4; the next bite gives 5.
     */
    private void bite(ServerPlayer player, Fighter state) {
        if (state.laws >= TrueQuetzalRules.MAX_LAWS) {
            return;
        }
        int next = TrueQuetzalRules.nextLaw(state.laws, SeaOfLawsGuard.hasRelic(player), state.blocked);
        if (next == state.laws) {
            state.blocked = true;
            message(player, "sovereignty_blocks");
            return;
        }
        state.laws = next;
        TrueQuetzalSuppression.apply(player, boss, next);
        message(player, "law_" + next);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 0.7F, 0.6F);
    }

    /**
     * During an echo round, damage taken by a non-relic player leaves an echo 20 ticks later at
     * 75% of it, clamped to 1..12; 20 damage gives 12, 0.8 gives 1.
     */
    public void echoHit(ServerPlayer player, float damage) {
        if (!contains(player) || replaying || activeRegion != 2 || SeaOfLawsGuard.hasRelic(player)) {
            return;
        }
        hazards.add(new Hazard(
                player.m_20182_(),
                clock + 20,
                true,
                Math.min(12.0F, Math.max(1.0F, damage * 0.75F))));
    }

    /**
     * A hit adds 6 meter at most once per 20 clock ticks; lastHit starting at -100 lets the first
     * hit count. Outside phase 3 the cap is 60, so only phase 3 can fill the meter.
     */
    public void onHit(ServerPlayer player) {
        if (!contains(player)) {
            return;
        }
        Fighter state = fighters.computeIfAbsent(player.m_20148_(), ignored -> new Fighter());
        if (clock - state.lastHit < 20) {
            return;
        }
        state.lastHit = clock;
        state.meter = Math.min(phase == 3 ? 100 : 60, TrueQuetzalRules.meter(state.meter, 6));
    }

    /**
     * Before its due tick a strike shows a ring every 5 clock ticks; when due it is removed
     * through the iterator, bursts, and damages players within 4 blocks vertically and under 3
     * blocks horizontally (squared 9).
     */
    private void updateHazards(ServerLevel level, List<ServerPlayer> players) {
        var due = hazards.iterator();
        while (due.hasNext()) {
            Hazard hazard = due.next();
            if (clock < hazard.due) {
                if (clock % 5 == 0) {
                    ring(
                            level,
                            hazard.position,
                            hazard.echo ? ParticleTypes.f_123789_ : ParticleTypes.f_123810_,
                            3.0D);
                }
                continue;
            }
            due.remove();
            level.m_8767_(
                    hazard.echo ? ParticleTypes.f_235902_ : ParticleTypes.f_123815_,
                    hazard.position.f_82479_,
                    hazard.position.f_82480_ + 0.6D,
                    hazard.position.f_82481_,
                    12, 1.0D, 0.5D, 1.0D, 0.04D);
            for (ServerPlayer player : players) {
                if (Math.abs(player.m_20186_() - hazard.position.f_82480_) <= 4.0
                        && player.m_20182_().m_82542_(1.0D, 0.0D, 1.0D)
                                .m_82557_(hazard.position.m_82542_(1.0D, 0.0D, 1.0D)) < 9.0D) {
                    replaying = true;
                    try {
                        // Damage that actually lands counts as a hit for the meter.
                        if (boss.applyNbtDamage(player, hazard.damage) > 0.0F) {
                            onHit(player);
                        }
                    } finally {
                        // The flag is reset even if applying damage throws.
                        replaying = false;
                    }
                }
            }
        }
    }

    /**
     * Damage is 65% of the player's max health, clamped to 16..10000: 20 max health gives 13,
     * raised to 16; 100 gives 65.
     */
    private void execution(ServerPlayer player, Fighter state) {
        state.execution = 0;
        // Dropping the meter to 75 means it must refill to 100 before another strike.
        state.meter = 75;
        message(player, "zero_strike");
        float damage = Math.min(10000.0F, Math.max(16.0F, player.m_21233_() * 0.65F));
        boss.applyNbtDamage(player, damage);
        player.m_284548_().m_8767_(
                ParticleTypes.f_235902_, player.m_20185_(), player.m_20186_() + 1.0D,
                player.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * The title shows phase name, law count and meter; progress is meter/100 and the bar turns red
     * at 85 or more. The player is added on each refresh, which restores a bar cleared by the exit
     * paths.
     */
    private void updateMeter(ServerPlayer player, Fighter state) {
        state.bar.m_6456_(Component.m_237110_("hud.eternity.true_quetzal.meter",
                Component.m_237115_("message.eternity.true_quetzal.phase_" + phase),
                state.laws, state.meter));
        state.bar.m_142711_(state.meter / 100.0F);
        state.bar.m_6451_(state.meter >= 85 ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.BLUE);
        state.bar.m_6543_(player);
    }

    /**
     * Before OMEN_TICKS, every 5 ticks a ring shrinks from radius 5 toward 2.25 at age 55, with
     * sounds at ages 1 and 30; exactly at age 60 a final burst plays once, and later ages do
     * nothing.
     */
    private void omen(ServerLevel level) {
        int age = (int) boss.getActionTicks(0.0F);
        if (age < TrueQuetzalRules.OMEN_TICKS) {
            if (age % 5 == 0) {
                ring(level, center.m_82520_(0.0D, -2.0D, 0.0D), ParticleTypes.f_123789_,
                        5.0D - age / 20.0D);
                level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 8.0D,
                        center.f_82481_, 8, 10.0D, 4.0D, 10.0D, 0.0D);
            }
            if (age == 1 || age == 30) {
                level.m_5594_(null, boss.m_20183_(), SoundEvents.f_11738_, SoundSource.HOSTILE, 1.4F, 0.5F);
            }
        } else if (age == TrueQuetzalRules.OMEN_TICKS) {
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 3.0D,
                    center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_ + 3.0D,
                    center.f_82481_, 140, 2.0D, 5.0D, 0.2D, 0.06D);
            level.m_5594_(null, boss.m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 2.0F, 0.5F);
        }
    }

    /**
     * Runs only once; the advancement goes to online fighters still in the arena with at least 20
     * in-arena ticks, then the item is spawned at the boss, a server-wide message is sent and
     * cleanup ends the lease.
     */
    public void victory(DamageSource source) {
        if (rewarded || !(boss.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        rewarded = true;
        for (var entry : fighters.entrySet()) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(entry.getKey());
            if (player != null && contains(player) && entry.getValue().timeInBattle >= 20) {
                Advancement advancement = level.m_7654_().m_129889_().m_136041_(
                        new ResourceLocation("eternity", "outer/behind_star_veil"));
                if (advancement != null) {
                    player.m_8960_().m_135988_(advancement, "done");
                }
            }
        }
        boss.m_19983_(new ItemStack(ModItems.COOLED_LAW_CORE.get()));
        level.m_7654_().m_6846_().m_240416_(
                Component.m_237115_("message.eternity.true_quetzal.ending"), false);
        cleanup(true);
    }

    /**
     * ended decides whether the summoning lease is cleared; bars, suppression, every online
     * player's dissonance source and pending strikes are released either way, while fighters stay
     * in the map.
     */
    public void cleanup(boolean ended) {
        for (Fighter state : fighters.values()) {
            state.bar.m_7706_();
        }
        TrueQuetzalSuppression.releaseBoss(boss);
        if (boss.m_9236_() instanceof ServerLevel level) {
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                LawEaterDissonance.clearSource(player, boss.m_20148_());
            }
            if (ended) {
                TrueQuetzalSummoning.clearLease(level, boss.m_20148_());
            }
        }
        hazards.clear();
    }

    /**
     * Execution countdowns, lastHit and pending strikes are not written, so they restart after a
     * reload; an unset center falls back to the boss position.
     */
    public void save(CompoundTag root) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Phase", phase);
        tag.m_128405_("Clock", clock);
        tag.m_128405_("Idle", idle);
        tag.m_128379_("Rewarded", rewarded);
        tag.m_128405_("HazardIndex", hazardIndex);
        tag.m_128405_("ActiveRegion", activeRegion);
        Vec3 pos = center == null ? boss.m_20182_() : center;
        tag.m_128347_("X", pos.f_82479_);
        tag.m_128347_("Y", pos.f_82480_);
        tag.m_128347_("Z", pos.f_82481_);
        ListTag players = new ListTag();
        fighters.forEach((id, state) -> {
            CompoundTag value = new CompoundTag();
            value.m_128362_("Player", id);
            value.m_128405_("Laws", state.laws);
            value.m_128405_("Bite", state.bite);
            value.m_128405_("Meter", state.meter);
            value.m_128379_("Blocked", state.blocked);
            value.m_128405_("Time", state.timeInBattle);
            players.add(value);
        });
        tag.m_128365_("Players", players);
        root.m_128365_("TrueQuetzal", tag);
    }

    /**
     * A missing tag leaves defaults; values are clamped to phase 1..3, region 0..2, laws 0..5 and
     * meter 0..100, and entries without a Player UUID are skipped.
     */
    public void load(CompoundTag root) {
        CompoundTag tag = root.m_128469_("TrueQuetzal");
        if (tag.m_128456_()) {
            return;
        }
        phase = Math.max(1, Math.min(3, tag.m_128451_("Phase")));
        clock = Math.max(0, tag.m_128451_("Clock"));
        idle = Math.max(0, tag.m_128451_("Idle"));
        rewarded = tag.m_128471_("Rewarded");
        hazardIndex = Math.max(0, tag.m_128451_("HazardIndex"));
        activeRegion = Math.max(0, Math.min(2, tag.m_128451_("ActiveRegion")));
        center = new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        // Type 10 is the NBT compound tag type.
        var players = tag.m_128437_("Players", 10);
        fighters.clear();
        for (int i = 0; i < players.size(); i++) {
            CompoundTag value = players.m_128728_(i);
            if (value.m_128403_("Player")) {
                Fighter state = new Fighter();
                state.laws = Math.max(0, Math.min(5, value.m_128451_("Laws")));
                state.bite = Math.max(0, value.m_128451_("Bite"));
                state.meter = Math.max(0, Math.min(100, value.m_128451_("Meter")));
                state.blocked = value.m_128471_("Blocked");
                state.timeInBattle = Math.max(0, value.m_128451_("Time"));
                fighters.put(value.m_128342_("Player"), state);
            }
        }
    }

    private static void message(ServerPlayer player, String suffix) {
        player.m_5661_(Component.m_237115_("message.eternity.true_quetzal." + suffix), false);
    }

    /**
     * Twenty points spaced π/10 (18 degrees) apart form a full circle 0.2 above pos.
     */
    private static void ring(ServerLevel level, Vec3 pos, SimpleParticleType particle, double radius) {
        for (int i = 0; i < 20; i++) {
            double angle = Math.PI * i / 10.0D;
            level.m_8767_(
                    particle,
                    pos.f_82479_ + Math.cos(angle) * radius,
                    pos.f_82480_ + 0.2D,
                    pos.f_82481_ + Math.sin(angle) * radius,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * due is the clock value at which the strike lands; echo selects particles.
     */
    private record Hazard(Vec3 position, int due, boolean echo, float damage) {
    }

    /**
     * Per-player fight state; execution counts ticks at full meter, lastHit holds the clock of the
     * last counted hit, and blocked records that the relic refusal was used.
     */
    private static final class Fighter {
        int laws;
        int bite;
        int meter;
        int execution;
        int lastHit = -100;
        int timeInBattle;
        boolean blocked;
        final ServerBossEvent bar = new ServerBossEvent(
                Component.m_237119_(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.NOTCHED_10);
    }
}
