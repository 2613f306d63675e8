/*
 * Keeps a player who holds the relic from harm and restores them each tick. hasRelic and protects
 * decide whether a player is covered. Event handlers registered at both highest and lowest
 * priority cancel attacks, hurts, damage, deaths and knockback, and deny harmful effects. The
 * public filter*, reject* and bind* methods take plain Objects and return either a clamped value
 * or the value they were given. Attribute instances are linked to their player through the weak
 * OWNERS and ATTRIBUTE_MAPS maps, and the filters act only on instances that have been bound
 * there. reconcile runs on every tick phase, login, dimension change and respawn, while release is
 * a cooldown-limited area strike.
 */
package com.brisarel;

import com.brisarel.gate.EternityCurioGate;
import com.mojang.logging.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "eternity")
public final class SeaOfLawsGuard {
    /**
     * Health floor applied by maximum; release also uses it as the base damage of each hit.
     */
    public static final float MIN_HEALTH = 200.0F;
    /**
     * Cooldown in ticks; release shows what is left rounded up to whole seconds with (n + 19) /
     * 20.
     */
    private static final int COOLDOWN = 400;

    /**
     * Fixed ids let removeBonuses find and remove the same modifiers again; each id pairs by
     * position with one attribute in removeBonuses.
     */
    private static final UUID HEALTH = UUID.fromString("b19cd616-8721-435e-b800-688e9a093081");
    public static final double HEALTH_BONUS = 180.0;
    private static final UUID ATTACK = UUID.fromString("b19cd616-8721-435e-b800-688e9a093082");
    /**
     * reconcile sets the base of the speed attribute to default * (1 + 0.35), so a default of 0.1
     * becomes 0.135.
     */
    public static final double SPEED_BONUS = 0.35;
    private static final UUID SPEED = UUID.fromString("b19cd616-8721-435e-b800-688e9a093083");
    private static final UUID ARMOR = UUID.fromString("b19cd616-8721-435e-b800-688e9a093084");
    private static final UUID TOUGHNESS = UUID.fromString("b19cd616-8721-435e-b800-688e9a093085");
    private static final UUID KNOCKBACK = UUID.fromString("b19cd616-8721-435e-b800-688e9a093086");
    /**
     * Per-player UUID to the game time from which release may fire again.
     */
    private static final Map<UUID, Long> NEXT_CAST = new ConcurrentHashMap<>();
    /**
     * Weak keys let an attribute instance drop out once nothing else holds it, and the
     * WeakReference values keep the map from holding players alive; the synchronized wrapper
     * guards the non-thread-safe WeakHashMap.
     */
    private static final Map<AttributeInstance, WeakReference<Player>> OWNERS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Maps a whole attribute map to its player, so instances taken from that map can be bound to
     * the owner later.
     */
    private static final Map<AttributeMap, WeakReference<Player>> ATTRIBUTE_MAPS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Attributes in this data tag count lower values as better, which flips the clamp in safeBase
     * and the sign test in harmfulModifier.
     */
    private static final TagKey<Attribute> INVERSE = TagKey.m_203882_(
            Registries.f_256728_, new ResourceLocation("eternity", "sea_of_laws_lower_is_better"));
    /**
     * Attributes in this tag are never clamped, and only non-finite modifier amounts count as
     * harmful for them.
     */
    private static final TagKey<Attribute> EXEMPT = TagKey.m_203882_(
            Registries.f_256728_, new ResourceLocation("eternity", "sea_of_laws_unfiltered"));

    /**
     * Resolved lazily by clearDead; deadResolved stays true even when the lookup fails, so the
     * lookup is tried at most once.
     */
    private static Field deadField;
    private static boolean deadResolved;
    private static final String PEAK_KEY = "eternity:sea_of_laws_peak";
    private static final String LAST_KEY = "eternity:sea_of_laws_peak_at";

    private SeaOfLawsGuard() {}

    /**
     * Sovereignty suppression overrides everything else. Otherwise each inventory slot is checked
     * for a relic owned by this player, then the curio slots, and finally the recent-ownership
     * grace.
     */
    public static boolean hasRelic(Player player) {
        if (TrueQuetzalSuppression.sovereigntySuppressed(player)) return false;
        if (player.m_150109_() == null || ModItems.SEA_OF_LAWS == null || !ModItems.SEA_OF_LAWS.isPresent()) {
            return false;
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.SEA_OF_LAWS.get()) && SeaOfLawsOwnership.ownedBy(stack, player)) return true;
        }
        ItemStack curio = CurioCompat.findCurioStack(player, ModItems.SEA_OF_LAWS.get());
        // && binds tighter than ||, so recentlyOwned alone returns true even when no curio stack
        // is found.
        return !curio.m_41619_() && SeaOfLawsOwnership.ownedBy(curio, player) || SeaOfLawsOwnership.recentlyOwned(player);
    }

    /**
     * Only server-side players count, and only while m_9232_ is false and hasRelic holds.
     */
    public static boolean protects(Object candidate) {
        return candidate instanceof ServerPlayer player && !player.m_9232_() && hasRelic(player);
    }

    /**
     * Casts without checking, so a candidate that is not a Player throws; callers reach it through
     * protects or with a player.
     */
    public static float health(Object candidate) {
        return maximum(((Player) candidate).m_21233_());
    }

    /**
     * 150 becomes 200, 350 stays 350, and NaN or infinity becomes 200.
     */
    private static float maximum(float current) {
        return Float.isFinite(current) ? Math.max(MIN_HEALTH, current) : MIN_HEALTH;
    }
    public static float filterMaxHealth(Object candidate, float original) {
        return protects(candidate) ? maximum(original) : original;
    }
    /**
     * A protected player's requested health is replaced by the floored value from health, whatever
     * was asked for.
     */
    public static float filterSetHealth(Object candidate, float original) { return protects(candidate) ? health(candidate) : original; }
    public static boolean harmful(MobEffect effect) { return SeaOfLawsEffectGuard.shouldBlock(effect); }
    public static boolean rejectEffect(Object candidate, Object instance) {
        return protects(candidate) && instance instanceof MobEffectInstance effect && harmful(effect.m_19544_());
    }

    /**
     * When the tag manager is null this returns false, so every attribute is treated as
     * higher-is-better.
     */
    private static boolean inverse(Attribute attribute) {
        return ForgeRegistries.ATTRIBUTES.tags() != null && ForgeRegistries.ATTRIBUTES.tags().getTag(INVERSE).contains(attribute);
    }
    private static boolean exempt(Attribute attribute) {
        return ForgeRegistries.ATTRIBUTES.tags() != null && ForgeRegistries.ATTRIBUTES.tags().getTag(EXEMPT).contains(attribute);
    }
    /**
     * Uses the player entity type's default supplier when it holds the attribute, otherwise the
     * attribute's own default.
     */
    public static double playerDefault(Attribute attribute) {
        AttributeSupplier supplier = DefaultAttributes.m_22297_(EntityType.f_20532_);
        return supplier != null && supplier.m_22258_(attribute)
                ? supplier.m_22253_(attribute)
                : attribute.m_22082_();
    }

    /**
     * With a default of 20, a current value of 5 becomes 20 and 40 stays 40. For an inverse
     * attribute with default 0, a value of 3 becomes 0. NaN falls back to the default. m_6740_ is
     * always applied last, exempt attributes included.
     */
    public static double safeBase(Attribute attribute, double current) {
        double fallback = playerDefault(attribute);
        double base = Double.isFinite(current) ? current : fallback;
        if (!exempt(attribute)) {
            base = inverse(attribute) ? Math.min(base, fallback) : Math.max(base, fallback);
        }
        return attribute.m_6740_(base);
    }

    public static boolean harmfulAmount(Attribute attribute, double amount) {
        return harmfulModifier(attribute, amount);
    }

    /**
     * -2 is harmful on a normal attribute and +2 on an inverse one; 0 is never harmful. Non-finite
     * amounts are rejected before the exempt check.
     */
    private static boolean harmfulModifier(Attribute attribute, double amount) {
        if (!Double.isFinite(amount)) {
            return true;
        }
        if (exempt(attribute)) {
            return false;
        }
        return inverse(attribute) ? amount > 0.0 : amount < 0.0;
    }

    /**
     * If the player has been collected, owner.get() is null and protects(null) is false.
     */
    private static boolean protectedAttribute(AttributeInstance instance) {
        WeakReference<Player> owner = OWNERS.get(instance);
        return owner != null && protects(owner.get());
    }

    /**
     * Refuses a modifier only when the instance is bound to a currently protected player and the
     * amount is harmful for that attribute.
     */
    public static boolean rejectModifier(Object instance, Object modifier) {
        return instance instanceof AttributeInstance attribute
                && protectedAttribute(attribute)
                && modifier instanceof AttributeModifier value
                && harmfulModifier(attribute.m_22099_(), value.m_22218_());
    }
    /**
     * Always forwards to TrueQuetzalSuppression.bind first, and returns the instance unchanged so
     * it can wrap a returned value inline; only server players are recorded.
     */
    public static Object bindAttribute(Object candidate, Object instance) {
        TrueQuetzalSuppression.bind(candidate, instance);
        if (candidate instanceof ServerPlayer player && instance instanceof AttributeInstance attribute) {
            OWNERS.put(attribute, new WeakReference<>(player));
        }
        return instance;
    }

    public static Object bindAttributeMap(Object candidate, Object map) {
        if (candidate instanceof ServerPlayer player && map instanceof AttributeMap attributes) {
            ATTRIBUTE_MAPS.put(attributes, new WeakReference<>(player));
        }
        return map;
    }

    /**
     * Binds an instance handed out by a map that bindAttributeMap has already registered;
     * unregistered maps are passed through untouched.
     */
    public static Object bindMappedAttribute(Object target, Object instance) {
        WeakReference<Player> owner = ATTRIBUTE_MAPS.get(target);
        if (owner != null) bindAttribute(owner.get(), instance);
        return instance;
    }

    /**
     * Registers the player's whole attribute map so instances created later can be traced back to
     * them.
     */
    public static void bindLivingAttributes(Object candidate) {
        if (!(candidate instanceof ServerPlayer player)) return;
        AttributeMap map = player.m_21204_();
        bindAttributeMap(player, map);
    }

    /* Bind a requested attribute instance of a protected player's map. */
    public static void bindRequestedAttribute(Object target, Object attribute) {
        if (!(target instanceof AttributeMap map) || !(attribute instanceof Attribute type)) return;
        WeakReference<Player> owner = ATTRIBUTE_MAPS.get(map);
        if (owner == null || !protects(owner.get()) || !map.m_22171_(type)) return;
        bindAttribute(owner.get(), map.m_22146_(type));
    }

    public static boolean protectsAttribute(Object candidate) {
        return candidate instanceof AttributeInstance instance && protectedAttribute(instance);
    }
    /**
     * Clamps a base value being written through safeBase, but only for bound and currently
     * protected instances.
     */
    public static double filterBase(Object candidate, double original) {
        return candidate instanceof AttributeInstance instance && protectedAttribute(instance)
                ? safeBase(instance.m_22099_(), original) : original;
    }

    /**
     * Recomputes the value from the clamped base and only the non-harmful modifiers. For example,
     * with base 20, additions +4 and -6 (skipped), multiply-base 0.5 and multiply-total 0.1, the
     * result is (20 + 4) * 1.5 * 1.1 = 39.6. TrueQuetzalSuppression.attributeValue gets the final
     * say.
     */
    public static double filterAttribute(Object candidate, double original) {
        if (!(candidate instanceof AttributeInstance instance) || !protectedAttribute(instance)) return original;
        Attribute attribute = instance.m_22099_();
        double base = safeBase(attribute, instance.m_22115_());
        double fallback = playerDefault(attribute);
        // Accumulators for the three operations; multiply-total compounds, so it starts at 1.
        double added = 0.0;
        double multipliedBase = 0.0;
        double multipliedTotal = 1.0;
        /* Filter modifiers without mutating the set currently being read. */
        for (AttributeModifier modifier : new ArrayList<>(instance.m_22122_())) {
            double amount = modifier.m_22218_();
            if (harmfulModifier(attribute, amount)) continue;
            switch (modifier.m_22217_()) {
                case ADDITION -> added += amount;
                case MULTIPLY_BASE -> multipliedBase += amount;
                case MULTIPLY_TOTAL -> multipliedTotal *= 1.0 + amount;
            }
        }
        double filtered = (base + added) * (1.0 + multipliedBase) * multipliedTotal;
        // An overflowing or NaN product falls back to the larger of the clamped base and the
        // default.
        if (!Double.isFinite(filtered)) filtered = Math.max(base, fallback);
        filtered = attribute.m_6740_(filtered);
        return TrueQuetzalSuppression.attributeValue(instance, Double.isFinite(filtered) ? filtered : fallback);
    }

    /**
     * Records the owner, then leaves an identical modifier in place. Otherwise it removes the one
     * with this id and adds the new amount; an amount of 0 only removes.
     */
    private static void ensure(Player player, Attribute attribute, UUID id, double amount,
                               AttributeModifier.Operation operation) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        OWNERS.put(instance, new WeakReference<>(player));
        AttributeModifier existing = instance.m_22111_(id);
        // Exact double equality is enough here because the same constant amounts are compared each
        // time.
        if (existing != null && existing.m_22218_() == amount && existing.m_22217_() == operation) return;
        instance.m_22120_(id);
        if (amount != 0.0) instance.m_22118_(new AttributeModifier(id, "eternity_sea_of_laws", amount, operation));
    }

    /* Remove our stat bonuses and reset the base speed. */
    private static void removeBonuses(Player player) {
        // These attributes pair by index with ids below, so the two arrays must keep the same
        // order.
        Attribute[] attributes = {
                Attributes.f_22276_, Attributes.f_22281_, Attributes.f_22279_,
                Attributes.f_22284_, Attributes.f_22285_, Attributes.f_22278_
        };
        UUID[] ids = { HEALTH, ATTACK, SPEED, ARMOR, TOUGHNESS, KNOCKBACK };
        boolean changed = false;
        for (int i = 0; i < attributes.length; i++) {
            AttributeInstance instance = player.m_21051_(attributes[i]);
            if (instance != null && instance.m_22111_(ids[i]) != null) {
                instance.m_22120_(ids[i]);
                changed = true;
            }
        }
        // Undoes the base speed boost that reconcile applies while the relic is held.
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            double defaultSpeed = playerDefault(Attributes.f_22279_);
            if (speed.m_22115_() != defaultSpeed) speed.m_22100_(defaultSpeed);
        }
        // Only after a bonus was actually removed is current health pulled back down to the new
        // maximum, or reset when it is not finite.
        if (changed && (!Float.isFinite(player.m_21223_()) || player.m_21223_() > player.m_21233_())) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Each call first runs diagnostics and may restore a lost relic. Without the relic it only
     * strips bonuses. With it, every registered attribute the player's map holds is bound, its
     * base clamped and its harmful modifiers removed. It then boosts speed, drops harmful effects,
     * resets several fields, clears the dead flag, floors health and lifts the player back up
     * after a deep fall.
     */
    public static void reconcile(Player player) {
        if (!(player instanceof ServerPlayer)) return;
        diagnose(player);
        restoreIfLost(player);
        if (!hasRelic(player)) {
            removeBonuses(player);
            return;
        }
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) {
            if (!player.m_21204_().m_22171_(attribute)) continue;
            AttributeInstance instance = player.m_21051_(attribute);
            if (instance == null) continue;
            // Binding here also covers instances that no bind* hook has seen.
            OWNERS.put(instance, new WeakReference<>(player));
            double base = instance.m_22115_();
            double safe = safeBase(attribute, base);
            instance.m_22100_(safe);
            /* Keep ordinary modifiers; remove only currently harmful ones. */
            for (AttributeModifier modifier : new ArrayList<>(instance.m_22122_())) {
                if (harmfulModifier(attribute, modifier.m_22218_())) instance.m_22120_(modifier.m_22209_());
            }
        }
        /* Keep the base speed at the boosted player default. */
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        // This runs after the attribute loop, so it overrides any clamp the loop set on speed's
        // base.
        if (speed != null) {
            double defaultSpeed = playerDefault(Attributes.f_22279_);
            double desiredSpeed = defaultSpeed * (1.0 + SPEED_BONUS);
            if (speed.m_22115_() != desiredSpeed) {
                speed.m_22100_(desiredSpeed);
            }
        }
        // Iterates over a copy because effects are removed while looping.
        for (MobEffectInstance effect : new ArrayList<>(player.m_21220_())) {
            if (harmful(effect.m_19544_())) player.m_21195_(effect.m_19544_());
        }
        // These counters, fields and the m_36324_ values are rewritten on every call, so any
        // change made between two reconciles is undone.
        player.f_20919_ = 0;
        player.f_20916_ = 0;
        player.f_19789_ = 0.0F;
        player.m_20095_();
        player.m_146917_(0);
        player.m_20301_(player.m_6062_());
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(20.0F);
        player.m_36324_().m_150378_(0.0F);
        clearDead(player);
        // Run after clearDead, so health is set once the dead flag is already false.
        player.m_21153_(health(player));
        // With a minimum height of -64, a player at -81 is moved to the m_220360_ position, at a
        // height of at least -48.
        if (player.m_20186_() < player.m_9236_().m_141937_() - 16) {
            ServerPlayer serverPlayer = (ServerPlayer) player;
            BlockPos bed = serverPlayer.m_284548_().m_220360_();
            serverPlayer.m_8999_(serverPlayer.m_284548_(), bed.m_123341_() + 0.5, Math.max(bed.m_123342_() + 1, serverPlayer.m_9236_().m_141937_() + 16), bed.m_123343_() + 0.5, serverPlayer.m_146908_(), serverPlayer.m_146909_());
        }
    }

    /**
     * UUIDs already logged as lost. It is cleared on a successful restore so a later loss is
     * logged again; stop leaves it intact.
     */
    private static final Set<UUID> LOST_NOTED = ConcurrentHashMap.newKeySet();

    /* Give back one relic when neither the bag nor the curio slots hold it but it was recently owned. */
    private static void restoreIfLost(Player player) {
        // Every failure is swallowed so that a player tick never throws from here.
        try {
            if (ModItems.SEA_OF_LAWS == null || !ModItems.SEA_OF_LAWS.isPresent()) return;
            Item relic = ModItems.SEA_OF_LAWS.get();
            // Checked first so that a relic on the cursor, in a menu slot or on the ground is not
            // duplicated by a restore.
            if (elsewhereHolds(player, relic)) return;
            int bag = 0;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                if (player.m_150109_().m_8020_(i).m_150930_(relic)) bag++;
            }
            int worn = 0;
            try {
                for (ItemStack stack : EndgameCurioGuard.curioStacks(player)) {
                    if (stack != null && !stack.m_41619_() && stack.m_150930_(relic)) worn++;
                }
            } catch (Throwable ignored) { worn = 0; }
            if (bag + worn > 0) return;

            /* Both places are empty; restore only with a recent ownership mark. */
            boolean marked;
            // Either the player-level mark or the stack-based mark is enough to allow a restore.
            try {
                marked = SeaOfLawsOwnership.recentlyOwned(player)
                        || SeaOfLawsOwnership.recentlyOwned(player, new ItemStack(relic));
            } catch (Throwable ignored) { marked = false; }
            if (!marked) {
                noteLost(player, "两处都空，但持有标记已过期");
                return;
            }
            // When m_36054_ returns false, the loss is logged and no relic is given back.
            if (!player.m_150109_().m_36054_(new ItemStack(relic))) {
                noteLost(player, "两处都空，但背包没有空位");
                return;
            }
            // Clears the loss note so that a future loss is reported afresh.
            if (player instanceof ServerPlayer sp) {
                LOST_NOTED.remove(sp.m_20148_());
            }
            LogUtils.getLogger().info("[eternity] 万象主权：两处都空，补回 1 件");
        } catch (Throwable ignored) {
        }
    }

    /* True if the relic is on the cursor, in an open menu slot, or lying nearby as an item entity. */
    private static boolean elsewhereHolds(Player player, Item relic) {
        try {
            // Checks the open menu's carried stack and every slot, then live item entities in the
            // player's box grown by 8. Any exception returns false.
            if (player instanceof ServerPlayer sp && sp.f_36096_ != null) {
                AbstractContainerMenu menu = sp.f_36096_;
                ItemStack carried = menu.m_142621_();
                if (carried != null && !carried.m_41619_() && carried.m_150930_(relic)) return true;
                for (Slot slot : menu.f_38839_) {
                    ItemStack in = slot.m_7993_();
                    if (in != null && !in.m_41619_() && in.m_150930_(relic)) return true;
                }
            }
            for (ItemEntity entity : player.m_9236_()
                    .m_45976_(ItemEntity.class,
                            player.m_20191_().m_82400_(8.0))) {
                if (entity.m_6084_() && entity.m_32055_().m_150930_(relic)) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Per player: the earliest game time of the next log, and how many logs have been written.
     * stop does not clear it.
     */
    private static final Map<UUID, long[]> DIAG =
            new ConcurrentHashMap<>();
    /*
     * Logs the relic's whereabouts at most six times per player, ten seconds apart;
     * each probe is guarded on its own so a failure cannot break the tick.
     */
    private static void diagnose(Player player) {
        try {
            if (!(player instanceof ServerPlayer)) return;
            if (ModItems.SEA_OF_LAWS == null || !ModItems.SEA_OF_LAWS.isPresent()) return;
            long now = player.m_9236_().m_46467_();
            long[] state = DIAG.computeIfAbsent(player.m_20148_(), k -> new long[]{0, 0});
            // Starting from {0, 0}, a call at time 1000 logs, sets the next time to 1200 and the
            // count to 1; after the sixth log, no more are written.
            if (now < state[0] || state[1] >= 6) return;
            state[0] = now + 200;
            state[1]++;

            Item relic = ModItems.SEA_OF_LAWS.get();
            boolean rawOwned = SeaOfLawsOwnership.rawHasRelic(player);
            boolean recent = SeaOfLawsOwnership.recentlyOwned(player);
            boolean snap = SeaOfLawsOwnership.recentlyOwned(player, new ItemStack(relic));
            boolean inCurio;
            try {
                inCurio = false;
                for (ItemStack stack : EndgameCurioGuard.curioStacks(player)) {
                    if (stack != null && !stack.m_41619_() && stack.m_150930_(relic)) { inCurio = true; break; }
                }
            } catch (Throwable ignored) { inCurio = false; }
            /* A curio lookup hit that is not in the real curio stacks counts as a ghost. */
            boolean ghostOnly;
            try {
                ghostOnly = !inCurio && !CurioCompat.findCurioStack(player, relic).m_41619_();
            } catch (Throwable ignored) { ghostOnly = false; }
            // Counts the non-empty inventory slots for the log line.
            int filled = 0;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                if (!player.m_150109_().m_8020_(i).m_41619_()) filled++;
            }
            // Stays null when stats throws, and each value is then logged as "?".
            long[] life = null;
            try {
                life = EternityCurioGate.stats();
            } catch (Throwable ignored) {}
            LogUtils.getLogger().info(
                    "[eternity] 主权诊断 #{}：背包非空 {} 格 · 背包里有={} · 饰品槽里有={} · 只剩幽灵={} · 主标记={} · 快照标记={}"
                            + " · 槽位守卫{{问同={} 拒写={} 判定装={}}}",
                    state[1], filled, rawOwned, inCurio, ghostOnly, recent, snap,
                    life == null ? "?" : life[0], life == null ? "?" : life[1],
                    life == null ? "?" : (life[2] > 0 ? "是" : "否"));
        } catch (Throwable ignored) {}
    }

    /**
     * Set.add returns true only the first time, so each player is logged once until restoreIfLost
     * clears the entry.
     */
    private static void noteLost(Player player, String reason) {
        /* Log once per player, not once per tick. */
        if (player instanceof ServerPlayer sp && LOST_NOTED.add(sp.m_20148_())) {
            LogUtils.getLogger().info("[eternity] 万象主权：判定为已丢失，暂不补回（{}）", reason);
        }
    }

    /**
     * Resolves the field by reflection once; a failed lookup is logged and leaves deadField null.
     * A later IllegalAccessException also drops the field, so further calls skip it.
     */
    private static void clearDead(Player player) {
        if (!deadResolved) {
            deadResolved = true;
            try { deadField = ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20890_"); }
            catch (RuntimeException exception) {
                LogUtils.getLogger().warn("万象主权：死亡字段校正不可用，方法拦截仍然有效", exception);
            }
        }
        if (deadField != null) {
            try { deadField.setBoolean(player, false); }
            catch (IllegalAccessException exception) { deadField = null; }
        }
    }

    /**
     * With 35 ticks left, the message shows (35 + 19) / 20 = 2. Firing sets both NEXT_CAST and the
     * item cooldown to 400 ticks, then reconciles before hitting. Targets are mobs in the grown
     * box that are not allied through m_7307_ and are either Enemy or have the player as m_5448_.
     */
    public static boolean release(Player player) {
        if (!(player instanceof ServerPlayer server) || !hasRelic(player)) return false;
        long now = server.m_284548_().m_46467_();
        long ready = NEXT_CAST.getOrDefault(player.m_20148_(), 0L);
        if (now < ready) {
            player.m_5661_(Component.m_237110_("message.eternity.sea_of_laws.cooldown", (ready - now + 19L) / 20L), true);
            return false;
        }
        NEXT_CAST.put(player.m_20148_(), now + COOLDOWN);
        player.m_36335_().m_41524_(ModItems.SEA_OF_LAWS.get(), COOLDOWN);
        reconcile(player);
        ServerLevel level = server.m_284548_();
        int hit = 0;
        for (Mob target : level.m_6443_(Mob.class, player.m_20191_().m_82400_(24.0),
                entity -> !entity.m_7307_(player) && (entity instanceof Enemy || entity.m_5448_() == player))) {
            // The box is a cube, so this distance-squared test trims its corners to a 24-block
            // sphere.
            if (target.m_20280_(player) > 24.0 * 24.0) continue;
            float currentMax = target.m_21233_();
            // A target with a maximum of 1000 receives 200 + 200 = 400; non-finite maximums give
            // only 200, and the total is capped at one million.
            float requested = MIN_HEALTH + (Float.isFinite(currentMax) ? Math.max(0.0F, currentMax) * 0.2F : 0.0F);
            // Only hits that m_6469_ accepts are counted in the message.
            if (target.m_6469_(player.m_269291_().m_269075_(player), Math.min(1_000_000.0F, requested))) hit++;
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0F, 0.6F);
        player.m_5661_(Component.m_237110_("message.eternity.sea_of_laws.release", hit), true);
        return true;
    }

    /**
     * reconcile runs at the start of each player tick at highest priority and again at the end at
     * lowest, so changes made during the tick are undone before the next one.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void startTick(TickEvent.PlayerTickEvent event) { if (event.phase == TickEvent.Phase.START) reconcile(event.player); }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void endTick(TickEvent.PlayerTickEvent event) { if (event.phase == TickEvent.Phase.END) reconcile(event.player); }

    /**
     * Cancelled first so lower-priority handlers mostly see an already cancelled event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(LivingAttackEvent event) { if (protects(event.getEntity())) { event.setCanceled(true); } }

    /* Cancel again after lower-priority handlers. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void attackFinal(LivingAttackEvent event) { if (protects(event.getEntity())) { event.setCanceled(true); } }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hurt(LivingHurtEvent event) { if (protects(event.getEntity())) { event.setCanceled(true); event.setAmount(0.0F); } }

    /* Cancel and zero again after lower-priority handlers. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void hurtFinal(LivingHurtEvent event) { if (protects(event.getEntity())) { event.setCanceled(true); event.setAmount(0.0F); } }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void damage(LivingDamageEvent event) { if (protects(event.getEntity())) { event.setCanceled(true); event.setAmount(0.0F); } }

    /* Cancel and zero again after lower-priority handlers. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void damageFinal(LivingDamageEvent event) { if (protects(event.getEntity())) { event.setCanceled(true); event.setAmount(0.0F); } }

    /**
     * Also receives cancelled events, so a protected death is still reconciled even when another
     * handler cancelled it first.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void death(LivingDeathEvent event) { if (protects(event.getEntity())) { event.setCanceled(true); reconcile((Player) event.getEntity()); } }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void deathFinal(LivingDeathEvent event) { death(event); }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void knockback(LivingKnockBackEvent event) {
        // Only at highest priority, unlike the damage events, which also have a lowest-priority
        // pass.
        if (protects(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void effect(MobEffectEvent.Applicable event) {
        // Runs last so that the denial overrides results set by earlier handlers.
        if (rejectEffect(event.getEntity(), event.getEffectInstance())) event.setResult(Event.Result.DENY);
    }

    /* Let harmful effects be removed even when another handler cancelled the removal. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void allowCleansing(MobEffectEvent.Remove event) {
        // Only protected players and harmful effects are un-cancelled; any other cancelled removal
        // stays cancelled.
        if (protects(event.getEntity()) && harmful(event.getEffect())) event.setCanceled(false);
    }

    /**
     * Runs reconcile immediately on login rather than waiting for the next tick.
     */
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { reconcile(event.getEntity()); }
    @SubscribeEvent public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) { reconcile(event.getEntity()); }
    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) { reconcile(event.getEntity()); }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        /* Clear per-server caches. */
        OWNERS.clear();
        // Only these three maps are reset here; LOST_NOTED and DIAG keep their entries across
        // server restarts in the same process.
        ATTRIBUTE_MAPS.clear();
        NEXT_CAST.clear();
    }
}
