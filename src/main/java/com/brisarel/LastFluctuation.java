package com.brisarel;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Uniformity (均一) curio.
 *
 * Passive: every damage instance against the wearer is replaced by a configured flat value.
 * Meanwhile the worn curio accumulates charge over time. When the charge reaches the configured
 * amount, the wearer's next hit on another entity is cancelled and replaced by a piercing
 * fluctuation strike; each release uses up one of the curio's remaining uses and also
 * advances a held Long Night toward being unflawed.
 */
public final class LastFluctuation {
    /** Current charge toward the next release. Stored on the curio stack. */
    public static final String TAG_CHARGE = "FluctuationCharge";
    /** Uses remaining on the curio (counts down; defaulted on first read). */
    public static final String TAG_LEFT = "FluctuationLeft";

    /**
     * 均一: every instance of damage dealt against a wearer is reset to the configured flat value
     * ({@code UNIFORM_DAMAGE}). A non-positive value disables the replacement.
     *
     * Two registrations cover both damage stages: LivingHurtEvent and LivingDamageEvent both
     * run the same flat replacement at the lowest priority.
     *
     * Damage of type {@link #FLUCTUATION_DAMAGE} (the released 均一 itself) is left untouched.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        EventListenerGuard.run("LastFluctuation.onLivingDamage", () -> onLivingDamageInner(event));
    }

    private static void onLivingDamageInner(LivingDamageEvent event) {
        // The setter is passed in as a consumer so one body serves both event types.
        applyFlat(event.getEntity(), event.getSource(), event.getAmount(),
                amount -> event.setAmount(amount));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onIncomingHurt(LivingHurtEvent event) {
        EventListenerGuard.run("LastFluctuation.onIncomingHurt", () -> applyFlat(event.getEntity(),
                event.getSource(), event.getAmount(), amount -> event.setAmount(amount)));
    }

    /** Shared flat-replace body — both LivingDamageEvent and LivingHurtEvent call into it. */
    private static void applyFlat(LivingEntity entity, DamageSource source, float amount,
                                  Consumer<Float> sink) {
        // Only players are looked up as wearers, so other entities keep their damage unchanged.
        if (!(entity instanceof Player player)) return;
        try {
            // Fluctuation damage is exempt, so a released strike against a wearer keeps its scaled
            // amount. If testing the type throws, the error is swallowed and the damage is
            // flattened like any other.
            if (source != null && source.m_276093_(FLUCTUATION_DAMAGE)) return; // released 均一 still lands
        } catch (Throwable ignored) {}
        double flat = EternityConfig.UNIFORM_DAMAGE.get();
        // A zero or negative setting turns the replacement off and leaves all damage as dealt.
        if (flat <= 0) return;
        if (!isWornBy(player)) return;
        // The write is skipped when the amount already matches within 1e-4, so the second stage
        // does not re-set what the first produced. With flat 4.0, a 12.5 hit becomes 4.0 and a 1.0
        // hit is raised to 4.0.
        if (Math.abs(amount - flat) > 1.0e-4) {
            sink.accept((float) flat);
        }
    }

    /** True if this player currently wears the uniformity curio, looked up via {@link CurioCompat#finder()}. */
    public static boolean isWornBy(Player player) {
        ItemStack stack = worn(player);
        return stack != null && !stack.m_41619_();
    }


    private LastFluctuation() {}

    public static final ResourceKey<DamageType> FLUCTUATION_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("eternity", "last_fluctuation"));

    /** Fluctuation damage attributed to the attacker; the release listener ignores this type. */
    public static DamageSource source(Level level, Player attacker) {
        Holder<DamageType> holder = level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(FLUCTUATION_DAMAGE);
        return new DamageSource(holder, attacker);
    }

    /** The uniformity curio if any is worn, else an empty stack. */
    public static ItemStack worn(Player player) {
        // Before the item is registered, the curio counts as not worn.
        if (ModItems.UNIFORMITY == null) return ItemStack.f_41583_;
        ItemStack stack = CurioCompat.finder().apply(player, ModItems.UNIFORMITY.get());
        // A null from the finder becomes the empty stack, so callers only ever test for emptiness.
        return stack != null ? stack : ItemStack.f_41583_;
    }

    public static int charge(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41782_()) return 0;
        // An absent charge key reads as 0.
        return stack.m_41783_().m_128451_(TAG_CHARGE);
    }

    /** Uses left on this curio; the configured default until first written. */
    public static int left(ItemStack stack) {
        // The default applies only when the key is absent; a stored 0 means the uses are spent.
        if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128441_(TAG_LEFT)) {
            return defaultUses();
        }
        return stack.m_41783_().m_128451_(TAG_LEFT);
    }

    public static void setCharge(ItemStack stack, int value) {
        if (stack.m_41619_()) return;
        // Negative values are clamped to 0, and writing creates the tag if the stack has none.
        stack.m_41784_().m_128405_(TAG_CHARGE, Math.max(0, value));
    }

    public static void setLeft(ItemStack stack, int value) {
        if (stack.m_41619_()) return;
        stack.m_41784_().m_128405_(TAG_LEFT, Math.max(0, value));
    }

    public static int chargeNeeded() { return EternityConfig.UNIFORMITY_CHARGE_NEEDED.get(); }
    public static int defaultUses()  { return EternityConfig.UNIFORMITY_USES.get(); }

    /** The wearer's current charge toward the next release (0..chargeNeeded). */
    public static int chargeOf(Player player) {
        // Clamped so the reported charge never exceeds the current requirement, even if the stored
        // charge is higher.
        return Math.min(chargeNeeded(), charge(worn(player)));
    }

    /** True if the wearer has enough charge to release a 均一涨落 right now. */
    public static boolean ready(Player player) {
        ItemStack stack = worn(player);
        // These are the same three conditions the release path checks before firing.
        return !stack.m_41619_() && left(stack) > 0 && charge(stack) >= chargeNeeded();
    }


    // ─────────────────────────── 时运: +1 charge every N seconds ───────────────────────────
    //
    // Charge accrues passively while the curio is worn, has uses left and is not yet full, at a
    // configured cadence in seconds. The counter is the game time modulo that period, so no
    // per-player tick state is needed.

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EventListenerGuard.run("LastFluctuation.onPlayerTick", () -> onPlayerTickInner(event));
    }

    private static void onPlayerTickInner(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_5833_()) return;
        ItemStack stack = worn(player);
        if (stack.m_41619_()) return;
        if (left(stack) <= 0) return;
        int needed = chargeNeeded();
        int now = charge(stack);
        // Charge stops at the requirement and never accumulates past it.
        if (now >= needed) return;

        // Period in ticks at 20 per second, at least one second; 15 s gives 300 ticks. The long
        // multiply keeps large settings from overflowing.
        int seconds = Math.max(1, EternityConfig.UNIFORMITY_CHARGE_SECONDS.get());
        long period = (long) seconds * 20L;
        if (period <= 0) return;
        // Keyed to world game time, so all wearers gain charge on the same tick, and a curio put
        // on just after a boundary waits almost a full period.
        if ((player.m_9236_().m_46467_() % period) != 0L) return;

        setCharge(stack, now + 1);
    }

    // ─────────────────────────── release ───────────────────────────

    /**
     * A wearer with full charge hitting another living target: the hit is cancelled and replaced
     * by the 归一涨落 strike (scaled by the configured multiplier, at least 1), optionally
     * followed by a Life Scar on the target. The charge is reset and one use is consumed.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        EventListenerGuard.run("LastFluctuation.onLivingHurt", () -> onLivingHurtInner(event));
    }

    private static void onLivingHurtInner(LivingHurtEvent event) {
        // Checked first so the replacement strike, itself a hurt event, is not cancelled and
        // released again in a loop.
        if (event.getSource().m_276093_(FLUCTUATION_DAMAGE)) return; // a released 均一 doesn't self-trigger
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        LivingEntity target = event.getEntity();
        // Self-inflicted damage never uses up the charge.
        if (target == player) return;
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        ItemStack uniformity = worn(player);
        if (uniformity.m_41619_()) return;
        if (left(uniformity) <= 0) return;
        if (charge(uniformity) < chargeNeeded()) return;

        // ── 100% charge ➜ release 归一涨落 ──
        double multiplier = EternityConfig.UNIFORMITY_DAMAGE_MULTIPLIER.get();
        // Scaled from the amount at HIGHEST priority, before later listeners change it, with a
        // floor of 1. 8 dealt × 2.5 gives 20; 0.2 × 2.5 gives 0.5, raised to 1.
        float release = (float) Math.max(1.0, event.getAmount() * multiplier);
        // Cancelled before striking, so only the fluctuation damage lands.
        event.setCanceled(true);
        strike(player, target, level, release);

        // A configured share of the released damage is added as Life Scar on the target.
        double scarRatio = EternityConfig.UNIFORMITY_SCAR_RATIO.get();
        if (scarRatio > 0) {
            // A release of 20 with ratio 0.25 leaves a 5.0 scar.
            LifeScar.add(target, release * scarRatio, player, 5);
        }

        // Charge and a use are consumed whatever the strike's result, since its return value is
        // ignored here.
        setCharge(uniformity, 0);
        // On the first release the unwritten tag yields the default, so the stored value becomes
        // default minus 1.
        int left = left(uniformity) - 1;
        setLeft(uniformity, left);
        if (left <= 0) {
            exhaust(player, uniformity);
        } else {
            player.m_5661_(
                    Component.m_237110_("message.eternity.uniformity_released", left, chargeNeeded())
                            .m_130940_(ChatFormatting.DARK_RED),
                    true);
        }
        // Also runs after the curio is exhausted, so the final release still counts.
        countTowardsLongNight(player, level);
    }

    /**
     * Uses exhausted: the curio is consumed and a Heat Death is handed to the player's
     * inventory (or dropped if full).
     */
    private static void exhaust(ServerPlayer player, ItemStack uniformity) {
        ItemStack heatDeath = new ItemStack(ModItems.HEAT_DEATH.get());
        // If the inventory cannot take it, the item is dropped at the player instead.
        if (!player.m_150109_().m_36054_(heatDeath)) {
            player.m_36176_(heatDeath, false);
        }
        // Shrinking by one consumes the worn curio.
        uniformity.m_41774_(1);
        player.m_5661_(Component
                .m_237115_("message.eternity.uniformity_spent")
                .m_130940_(ChatFormatting.DARK_GRAY), false);
        player.f_36095_.m_38946_();
    }

    /** Every release also counts toward unflawing a Long Night held in either hand. */
    private static void countTowardsLongNight(Player player, ServerLevel level) {
        if (ModItems.LONG_NIGHT == null) return;
        ItemStack blade = null;
        // The main hand is checked first; with a Long Night in both hands, only the main-hand one
        // counts.
        if (player.m_21205_().m_150930_(ModItems.LONG_NIGHT.get())) {
            blade = player.m_21205_();
        } else if (player.m_21206_().m_150930_(ModItems.LONG_NIGHT.get())) {
            blade = player.m_21206_();
        }
        if (blade == null || LongNightItem.isUnflawed(blade)) return;
        // The sound and message play only when the count reports true.
        if (!LongNightItem.countRelease(blade)) return;
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215771_, SoundSource.PLAYERS, 0.9F, 0.6F);
        player.m_5661_(
                Component.m_237115_("message.eternity.long_night_unflawed").m_130940_(ChatFormatting.DARK_RED),
                false);
    }

    public static boolean strike(ServerPlayer attacker, LivingEntity target, ServerLevel level, float amount) {
        return PiercingDamage.pierce(source(level, attacker), target, amount, "归一",
                PiercingDamage.levelFor(attacker, target));
    }
}
