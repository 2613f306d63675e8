/*
 * Suppresses a player's powers while they are in a true-form boss encounter, keeping the state in
 * the player's persistent NBT under KEY: the boss UUID, a law count from 0 to 5, and snapshots of
 * flight and beneficial effects. apply raises the count and calls enforce, and the player tick
 * re-enforces on every tick. Once laws returns 0 or the player dies, the player tick calls
 * release, which restores flight and aged effects. The hook methods take raw Objects and read
 * ACTIVE and OWNERS to strip enchantments at law 4 and affix attribute modifiers at law 3. Login,
 * logout, dimension change and cloning each release any record that is left.
 */
package com.brisarel;

import cn.ixvemex.generated.mod4a201094.LawEaterDissonance;
import cn.ixvemex.generated.mod4a201094.QuetzalEntity;
import cn.ixvemex.generated.mod4a201094.TrueQuetzalRules;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side suppression of a player's powers during a True Quetzal encounter. Each law level
 * adds a restriction: 1 strips beneficial effects, 2 removes flight, 3 filters affix attribute
 * modifiers, 4 disables non-ownership enchantments, 5 suppresses sovereignty. Everything is
 * restored on release.
 */
@Mod.EventBusSubscriber(modid = "eternity")
public final class TrueQuetzalSuppression {
    /**
     * Also the prefix of the separate flight-grace key, which outlives the record itself.
     */
    private static final String KEY = "eternity:true_quetzal_suppression";
    /**
     * Players who currently hold a record, keyed by UUID; suppressedStack walks these players to
     * find out who owns a stack.
     */
    private static final Map<UUID, ServerPlayer> ACTIVE = new HashMap<>();
    /**
     * Filled by bind; the keys are weak and the player is held through a WeakReference, so neither
     * is kept alive by this map.
     */
    private static final Map<AttributeInstance, WeakReference<Player>> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * While this is set, attributeValue returns the original value, so a nested call made during
     * its own recompute is not filtered a second time.
     */
    private static final ThreadLocal<Boolean> FILTERING = ThreadLocal.withInitial(() -> false);
    /**
     * Set only while enforce strips effects; allowRemoval un-cancels removals during that window.
     */
    private static final ThreadLocal<Boolean> REMOVING = ThreadLocal.withInitial(() -> false);

    /**
     * Lists an item id for every equipment slot and then every curio, in a fixed order, so release
     * can compare two snapshots with ordered list equality.
     */
    private static ListTag flightEquipment(Player player) {
        ListTag result = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Slot", slot.m_20751_());
            entry.m_128359_("Item", String.valueOf(ForgeRegistries.ITEMS.getKey(player.m_6844_(slot).m_41720_())));
            result.add(entry);
        }
        for (ItemStack stack : EndgameCurioGuard.curioStacks(player)) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Item", String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_())));
            result.add(entry);
        }
        return result;
    }

    private static void rememberFlight(Player player, CompoundTag tag) {
        // Records whether the player could fly and whether the relic-based flight was present, so
        // release can decide what to give back.
        tag.m_128379_("MayFly", player.m_150110_().f_35936_);
        tag.m_128379_("SovereignFlight", SeaOfLawsGuard.hasRelic(player));
        tag.m_128365_("FlightEquipment", flightEquipment(player));
    }

    /**
     * Returns 0 whenever a check fails (no boss, a boss that is gone, dead or not in true form, a
     * player outside the encounter, creative or spectator), and the tick handler treats 0 as the
     * signal to release.
     */
    public static int laws(LivingEntity entity) {
        if (!(entity instanceof ServerPlayer player)) return 0;
        if (player.f_8941_ == null) return 0;
        if (player.m_7500_() || player.m_5833_()) return 0;
        CompoundTag state = player.getPersistentData().m_128469_(KEY);
        if (!state.m_128403_("Boss")) return 0;
        if (!(player.m_284548_().m_8791_(state.m_128342_("Boss")) instanceof QuetzalEntity boss)
                || !boss.isTrueForm() || boss.m_213877_() || boss.m_21224_()
                || !boss.trueEncounter().contains(player)) return 0;
        // Clamped to 0..5, so a stored 7 reads as 5 and −1 reads as 0.
        return Math.max(0, Math.min(5, state.m_128451_("Laws")));
    }

    public static boolean affixesSuppressed(LivingEntity entity) {
        return laws(entity) >= 3;
    }

    public static boolean sovereigntySuppressed(Player player) {
        return laws(player) >= 5;
    }

    /** Whether the player still carries a suppression record that has not been released yet. */
    public static boolean engaged(Player player) {
        return player.getPersistentData().m_128441_(KEY);
    }

    /** Raise the player's law count for this boss; no-op unless the boss is in true form and the player is in its encounter. */
    public static void apply(ServerPlayer player, QuetzalEntity boss, int count) {
        if (!boss.isTrueForm() || !boss.m_6084_() || !boss.trueEncounter().contains(player)
                || !player.m_6084_()) return;
        // Clamped in the same way as laws; a request of 0 changes nothing.
        count = Math.max(0, Math.min(5, count));
        if (count == 0) return;
        CompoundTag data = player.getPersistentData();
        CompoundTag state = data.m_128469_(KEY);
        // A record for a different boss blocks the new one while it is still in force; otherwise
        // the stale record is released and a fresh one started.
        if (state.m_128403_("Boss") && !boss.m_20148_().equals(state.m_128342_("Boss"))) {
            if (laws(player) > 0) return;
            release(player, true);
            state = new CompoundTag();
        }
        if (!state.m_128403_("Boss")) {
            state.m_128362_("Boss", boss.m_20148_());
            state.m_128356_("Started", player.m_9236_().m_46467_());
        }
        // The count never goes down: with 3 stored and a request of 2 it stays 3, and flight is
        // snapshotted only on the step that first crosses 2.
        int previous = state.m_128451_("Laws");
        if (count >= 2 && previous < 2) rememberFlight(player, state);
        state.m_128405_("Laws", Math.max(count, previous));
        // state is the same tag that is stored here, so the effect snapshot added below ends up in
        // the record.
        data.m_128365_(KEY, state);
        ACTIVE.put(player.m_20148_(), player);
        // The effects are snapshotted once, before enforce removes them.
        if (count >= 1 && previous < 1) {
            // Snapshot beneficial effects so they can be given back on release
            ListTag effects = new ListTag();
            // Iterates over a copy because enforce later removes effects from the live collection.
            for (MobEffectInstance effect : new ArrayList<>(player.m_21220_())) {
                if (effect.m_19544_().m_19486_()) effects.add(effect.m_19555_(new CompoundTag()));
            }
            state.m_128365_("Effects", effects);
            state.m_128356_("EffectsAt", player.m_9236_().m_46467_());
        }
        enforce(player);
    }

    private static void enforce(ServerPlayer player) {
        // Reads the count fresh through laws, so a boss that has become invalid enforces nothing.
        int count = laws(player);
        if (count >= 1) {
            REMOVING.set(true);
            try {
                // Iterates over a copy because removing effects changes the collection being read.
                for (MobEffectInstance effect : new ArrayList<>(player.m_21220_())) {
                    if (effect.m_19544_().m_19486_()) player.m_21195_(effect.m_19544_());
                }
            } finally { REMOVING.remove(); }
        }
        if (count >= 2) {
            boolean changed = player.m_150110_().f_35936_ || player.m_150110_().f_35935_;
            // If something has granted flight again since, the snapshot is retaken so release
            // restores the newer state.
            if (player.m_150110_().f_35936_) rememberFlight(player,
                    player.getPersistentData().m_128469_(KEY));
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            if (player.m_21255_()) player.m_36321_();
            // Caps the downward speed while airborne: a vertical speed of −1.0 becomes −0.25,
            // while −0.1 is left alone.
            if (!player.m_20096_() && player.m_20184_().f_82480_ < -0.25) {
                player.m_20334_(player.m_20184_().f_82479_, -0.25,
                        player.m_20184_().f_82481_);
            }
            player.f_19789_ = 0f;
            // Abilities are synced to the client only when flight was actually taken away on this
            // call.
            if (changed) player.m_6885_();
        }
    }

    public static void release(ServerPlayer player, boolean restoreEffects) {
        // Copied before the key is removed, so the snapshot stays readable after the record is
        // gone.
        CompoundTag state = player.getPersistentData().m_128469_(KEY).m_6426_();
        player.getPersistentData().m_128473_(KEY);
        ACTIVE.remove(player.m_20148_());
        // With no record there is nothing to restore, which makes repeated calls harmless.
        if (state.m_128456_()) return;
        if (state.m_128403_("Boss")) LawEaterDissonance.clearSource(player, state.m_128342_("Boss"));
        // Flight is only restored when law 2 was reached, since only then were the flight fields
        // snapshotted and cleared.
        if (state.m_128451_("Laws") >= 2 && !player.m_7500_() && !player.m_5833_()) {
            // The equipment counts as the same only if the saved list exists and matches the
            // current slots and curios item for item, in order.
            boolean sameEquipment = state.m_128425_("FlightEquipment", 9)
                    && state.m_128437_("FlightEquipment", 10).equals(flightEquipment(player));
            player.m_150110_().f_35936_ = TrueQuetzalRules.restoreFlight(SeaOfLawsGuard.hasRelic(player),
                    state.m_128471_("SovereignFlight"), state.m_128471_("MayFly"), sameEquipment);
            player.m_150110_().f_35935_ = false;
            player.f_19789_ = 0f;
            // Sets a 60-tick grace period in which landing cancels fall damage; the tick handler
            // removes the key once it has expired.
            player.getPersistentData().m_128356_(KEY + ":flight_grace",
                    player.m_9236_().m_46467_() + 60L);
            player.m_6885_();
        }
        if (restoreEffects && player.m_6084_()) {
            // Ticks since the effect snapshot, never negative, used to shorten each saved effect.
            long elapsed = Math.max(0L, player.m_9236_().m_46467_() - state.m_128454_("EffectsAt"));
            ListTag effects = state.m_128437_("Effects", 10);
            for (int i = 0; i < effects.size(); i++) {
                CompoundTag effectTag = effects.m_128728_(i).m_6426_();
                ageEffect(effectTag, elapsed);
                MobEffectInstance effect = MobEffectInstance.m_19560_(effectTag);
                // Effects that ran out during the suppression are not given back.
                if (effect != null && (effect.m_267577_() || effect.m_19557_() > 0)) {
                    player.m_7292_(effect);
                }
            }
        }
        if (player.m_6084_()) player.m_5661_(Component.m_237115_(
                "message.eternity.true_quetzal.restored"), true);
    }

    private static void ageEffect(CompoundTag effect, long elapsed) {
        int duration = effect.m_128451_("Duration");
        // Only non-negative durations are aged: 1200 with 300 ticks elapsed becomes 900, and with
        // 1500 elapsed it becomes 0. Nested hidden effects are aged the same way.
        if (duration >= 0) effect.m_128405_("Duration", (int) Math.max(0L, duration - elapsed));
        if (effect.m_128425_("HiddenEffect", 10)) ageEffect(effect.m_128469_("HiddenEffect"), elapsed);
    }

    /**
     * Releases every online player whose record names this boss, with their effects restored.
     */
    public static void releaseBoss(QuetzalEntity boss) {
        if (!(boss.m_9236_() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            CompoundTag state = player.getPersistentData().m_128469_(KEY);
            if (state.m_128403_("Boss") && boss.m_20148_().equals(state.m_128342_("Boss"))) {
                release(player, true);
            }
        }
    }

    /**
     * Lowest priority, so enforcement runs after other player-tick listeners have had their turn.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // The grace key is dropped once its stored tick is reached, whether or not a record
        // exists.
        if (player.getPersistentData().m_128441_(KEY + ":flight_grace")
                && player.m_9236_().m_46467_() >= player.getPersistentData()
                .m_128454_(KEY + ":flight_grace")) {
            player.getPersistentData().m_128473_(KEY + ":flight_grace");
        }
        if (!engaged(player)) return;
        // Effects are given back only to a player who is still alive.
        if (laws(player) == 0 || !player.m_6084_()) {
            release(player, player.m_6084_());
            return;
        }
        // Keeps ACTIVE pointing at the current player object for as long as the record is in
        // force.
        ACTIVE.put(player.m_20148_(), player);
        enforce(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void denyPotion(MobEffectEvent.Applicable event) {
        // From law 1 on, new beneficial effects are denied, so the stripped state holds between
        // ticks.
        if (laws(event.getEntity()) >= 1 && event.getEffectInstance().m_19544_().m_19486_()) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void allowRemoval(MobEffectEvent.Remove event) {
        // Receives cancelled events so that removals cancelled elsewhere still go through during
        // enforce, and only then.
        if (REMOVING.get()) event.setCanceled(false);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void landing(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Fall damage is cancelled while law 2 or higher is active, or while the grace tick still
        // lies ahead.
        if (laws(player) >= 2 || player.getPersistentData()
                .m_128454_(KEY + ":flight_grace") > player.m_9236_().m_46467_()) {
            event.setDamageMultiplier(0f);
            player.f_19789_ = 0f;
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Any record left over from before is released on login, so suppression never survives a
        // reconnect.
        if (event.getEntity() instanceof ServerPlayer player) release(player, true);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) release(player, true);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) release(player, true);
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // The original's record is moved to the new player and released there; effects come back
        // only when the clone is not a death. Both keys are then cleared from the new player.
        CompoundTag snapshot = event.getOriginal().getPersistentData().m_128469_(KEY).m_6426_();
        ACTIVE.remove(event.getOriginal().m_20148_());
        event.getOriginal().getPersistentData().m_128473_(KEY);
        if (!snapshot.m_128456_()) event.getEntity().getPersistentData().m_128365_(KEY, snapshot);
        if (event.getEntity() instanceof ServerPlayer player) release(player, !event.isWasDeath());
        event.getEntity().getPersistentData().m_128473_(KEY);
        event.getEntity().getPersistentData().m_128473_(KEY + ":flight_grace");
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Drops the static references so they do not carry over to a later server start.
        ACTIVE.clear();
        OWNERS.clear();
    }

    private static boolean suppressedStack(Object object, int law) {
        // An empty or non-stack argument is never suppressed.
        if (!(object instanceof ItemStack stack) || stack.m_41619_()) return false;
        for (ServerPlayer player : List.copyOf(ACTIVE.values())) {
            if (laws(player) < law) continue;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                // Matched by object identity against the inventory and curios of each active
                // player at or above the given law.
                if (player.m_150109_().m_8020_(i) == stack) return true;
            }
            for (ItemStack curio : EndgameCurioGuard.curioStacks(player)) {
                if (curio == stack) return true;
            }
        }
        return false;
    }

    /**
     * Only these three ids survive the law-4 enchantment filter.
     */
    private static boolean ownershipEnchantment(String id) {
        return id.equals("eternity:eternity") || id.equals("minecraft:binding_curse")
                || id.equals("minecraft:vanishing_curse");
    }

    public static Object enchantmentMap(Object stack, Object original) {
        // A new map holding only the ownership enchantments is returned; the original map is left
        // unchanged.
        if (!(original instanceof Map<?, ?> map) || !suppressedStack(stack, 4)) return original;
        Map<Object, Object> filtered = new HashMap<>();
        map.forEach((key, value) -> {
            if (key instanceof Enchantment e && ownershipEnchantment(
                    String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(e)))) {
                filtered.put(key, value);
            }
        });
        return filtered;
    }

    public static int enchantmentLevel(Object enchantment, Object stack, int original) {
        // Ownership enchantments keep their level, and every other enchantment reads as 0 on a
        // suppressed stack.
        if (!(enchantment instanceof Enchantment e) || ownershipEnchantment(
                String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(e)))) return original;
        return suppressedStack(stack, 4) ? 0 : original;
    }

    public static void bind(Object entity, Object attribute) {
        if (entity instanceof ServerPlayer player && attribute instanceof AttributeInstance instance) {
            // Links the instance to its player so attributeValue can look up the owner.
            OWNERS.put(instance, new WeakReference<>(player));
        }
    }

    public static double attributeValue(Object object, double original) {
        // Without a live owner at law 3 or higher, the original value passes through.
        if (FILTERING.get() || !(object instanceof AttributeInstance instance)) return original;
        WeakReference<Player> owner = OWNERS.get(instance);
        Player player = owner == null ? null : owner.get();
        if (player == null || !affixesSuppressed(player)) return original;
        FILTERING.set(true);
        try {
            // Modifiers that come with the equipped items themselves are kept
            Set<UUID> innate = new HashSet<>();
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = player.m_6844_(slot);
                stack.m_41720_().m_7167_(slot).values().forEach(innateModifier ->
                        innate.add(innateModifier.m_22209_()));
            }
            // Recomputes the value from the base value and the kept modifiers: additions are
            // summed, MULTIPLY_BASE values are summed, and each MULTIPLY_TOTAL value is multiplied
            // in.
            double base = instance.m_22115_(), add = 0, multiplyBase = 0, multiplyTotal = 1;
            for (AttributeModifier modifier : instance.m_22122_()) {
                String name = modifier.m_22214_().toLowerCase(Locale.ROOT);
                // A modifier counts as extra when it does not come from equipped items and is not
                // one of the two names exempted here.
                boolean extra = !innate.contains(modifier.m_22209_())
                        && !name.equals("sprinting speed boost")
                        && !name.equals("eternity_sea_of_laws");
                // Extra modifiers are dropped if they are positive or named as an affix. With base
                // 10, an innate +2, an extra +5 and an extra −3 (additions), the result is 10 + 2
                // − 3 = 9 before m_6740_.
                if (extra && (modifier.m_22218_() > 0 || name.contains("affix"))) continue;
                switch (modifier.m_22217_()) {
                    case ADDITION -> add += modifier.m_22218_();
                    case MULTIPLY_BASE -> multiplyBase += modifier.m_22218_();
                    case MULTIPLY_TOTAL -> multiplyTotal *= 1 + modifier.m_22218_();
                }
            }
            return instance.m_22099_().m_6740_((base + add) * (1 + multiplyBase) * multiplyTotal);
        } finally { FILTERING.remove(); }
    }

    /**
     * Holds only static handlers and hooks, so it is never instantiated.
     */
    private TrueQuetzalSuppression() {}
}
