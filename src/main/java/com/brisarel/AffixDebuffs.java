/*
 * Applies three timed lockouts to a player hit by a monster with the SUPPRESS, DISARM or GROUNDING
 * affix. Each one stores an expiry world time in persistent data, shortened or skipped by the best
 * tier of the matching ward equipment affix. When disarmed() is true, attacks, item use and
 * right-clicks on blocks and items are cancelled at highest priority. When grounded() is true, a
 * server tick clears two ability flags and limits upward velocity. suppressed() is public and is
 * also handed to an external gate class when the class initializes. Grounding never applies while
 * SeaOfLawsGuard.hasRelic or SeaOfLawsOwnership.recentlyOwned holds.
 */
package com.brisarel;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eternity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AffixDebuffs {

    public static final int SUPPRESS_TICKS = 100;
    public static final int DISARM_TICKS = 60;
    public static final int GROUNDING_TICKS = 120;

    private static final double GROUNDED_JUMP_CAP = 0.22;

    private static final String SUPPRESS_UNTIL = "EternityAffixSuppressUntil";
    private static final String DISARM_UNTIL = "EternityAffixDisarmUntil";
    private static final String GROUND_UNTIL = "EternityAffixGroundUntil";

    /**
     * These are the fractions of SUPPRESS_TICKS kept for SEALWARD tiers 0 to 3; tier 3 keeps
     * nothing.
     */
    private static final float[] SEALWARD_KEEP = {1.0f, 0.6f, 0.4f, 0.0f};

    static {
        // Runs once, when the class is initialized.
        installSuppressGate();
    }

    // Hands the suppression check to the gate class, if it can be loaded; failures are ignored.
    private static void installSuppressGate() {
        try {
            // A null loader makes Class.forName look the class up through the bootstrap class
            // loader.
            Class<?> gate = Class.forName("com.brisarel.gate.EternitySuppressGate", true, null);
            Predicate<Object> pred = (Object o) -> {
                try {
                    // Any exception inside the check reports not suppressed, rather than
                    // propagating to whoever calls the gate.
                    return o instanceof Player p && suppressed(p);
                } catch (Throwable t) {
                    return false;
                }
            };
            gate.getMethod("install", Predicate.class).invoke(null, pred);
        } catch (Throwable ignored) {}
    }

    private AffixDebuffs() {}

    public static void onMonsterHit(Player player, List<MonsterAffix.Affix> affixes) {
        final long now = player.m_9236_().m_46467_();
        final int seal = EquipAffixes.bestTier(player, EquipAffix.SEALWARD);

        if (affixes.contains(MonsterAffix.Affix.SUPPRESS)) {
            // Tiers above 3 use the tier-3 entry. Tier 1 keeps 0.6, which gives 60 ticks. A kept
            // fraction of 0 writes the current time, which active() already treats as expired.
            float keep = SEALWARD_KEEP[Math.min(3, seal)];
            mark(player, SUPPRESS_UNTIL,
                    keep <= 0f ? now : now + (long) (SUPPRESS_TICKS * keep));
        }
        int disarmTier = EquipAffixes.bestTier(player, EquipAffix.DISARMWARD);
        // DISARMWARD tier 3 blocks disarm. Tier 2 keeps 30% (18 ticks), tier 1 keeps 50% (30
        // ticks), and any other tier gets the full 60.
        if (affixes.contains(MonsterAffix.Affix.DISARM) && disarmTier < 3) {
            float keep = disarmTier == 2 ? 0.3f : disarmTier == 1 ? 0.5f : 1.0f;
            mark(player, DISARM_UNTIL, now + (long) (DISARM_TICKS * keep));
        }
        int groundTier = EquipAffixes.bestTier(player, EquipAffix.GROUNDINGWARD);
        // Grounding is skipped for Sea of Laws holders and for tier-3 wards. Tier 2 gives 36
        // ticks, tier 1 gives 60, and any other tier gives 120.
        if (affixes.contains(MonsterAffix.Affix.GROUNDING) && !holdsSeaOfLaws(player) && groundTier < 3) {
            float keep = groundTier == 2 ? 0.3f : groundTier == 1 ? 0.5f : 1.0f;
            mark(player, GROUND_UNTIL, now + (long) (GROUNDING_TICKS * keep));
        }
    }

    /**
     * Overwrites any earlier expiry, so a shorter new duration can end a running effect sooner.
     */
    private static void mark(Player player, String key, long until) {
        player.getPersistentData().m_128356_(key, until);
    }

    /**
     * An expiry of 0 or less counts as inactive; otherwise the effect lasts while the world time
     * is below the expiry.
     */
    private static boolean active(Player player, String key) {
        long until = player.getPersistentData().m_128454_(key);
        return until > 0L && player.m_9236_().m_46467_() < until;
    }

    public static boolean suppressed(Player player) {
        return active(player, SUPPRESS_UNTIL);
    }

    public static boolean disarmed(Player player) {
        return active(player, DISARM_UNTIL);
    }

    /**
     * The exemption is checked on every call, so gaining it while grounded lifts the effect at
     * once.
     */
    public static boolean grounded(Player player) {
        return !holdsSeaOfLaws(player) && active(player, GROUND_UNTIL);
    }

    private static boolean holdsSeaOfLaws(Player player) {
        try {
            // Any throwable from either check counts as not holding the relic.
            return SeaOfLawsGuard.hasRelic(player) || SeaOfLawsOwnership.recentlyOwned(player);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Highest priority cancels the attack before lower-priority listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(AttackEntityEvent event) {
        if (disarmed(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof Player p && disarmed(p)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof Player p && disarmed(p)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseItem(LivingEntityUseItemEvent.Start event) {
        if (event.getEntity() instanceof Player p && disarmed(p)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Only server players are adjusted.
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (!grounded(sp)) return;

        Abilities ab = sp.m_150110_();
        boolean changed = false;
        // Both ability flags are forced off while grounded. m_6885_ is called only if one of them
        // actually changed.
        if (ab.f_35936_) {
            ab.f_35936_ = false;
            changed = true;
        }
        if (ab.f_35935_) {
            ab.f_35935_ = false;
            changed = true;
        }
        Vec3 v = sp.m_20184_();
        // Upward velocity above 0.22 is cut to 0.22, and the horizontal parts are kept. f_19864_
        // is then set to true.
        if (v.f_82480_ > GROUNDED_JUMP_CAP) {
            sp.m_20334_(v.f_82479_, GROUNDED_JUMP_CAP, v.f_82481_);
            sp.f_19864_ = true;
        }
        if (changed) sp.m_6885_();
    }
}
