/*
 * Keeps a configured set of effects on each server player who carries the FIRST_LIGHT item, can
 * cancel out negative attribute modifiers on that player, and turns melee hits made with the item
 * into two split hits. On each end-phase tick, carriesFirstLight gates the work, topUp reapplies
 * or stretches every effect from resolveEffects, and offsetNegativeModifiers keeps one balancing
 * modifier per attribute. onFirstLightMelee scales the incoming damage by damageMultiplier,
 * cancels the hurt event and deals two halves through PiercingDamage. DURATION_FIELD is resolved
 * once and shared by topUp and refreshDuration.
 */
package com.brisarel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class FirstLightEvents {
    private FirstLightEvents() {}

    public static final int LEVEL = 5;
    private static final int AMPLIFIER = 4;
    public static final int HASTE_MAX_LEVEL = 2;
    /**
     * Converts the configured seconds to ticks at 20 per second, never below one second: 30 gives
     * 600, while 0 or a negative value gives 20.
     */
    public static int durationTicks() {
        return Math.max(1, EternityConfig.FIRST_LIGHT_EFFECT_DURATION_SECONDS.get()) * 20;
    }

    /**
     * MobEffects.f_19598_ gets amplifier 1; every other effect gets AMPLIFIER, 4.
     */
    public static int amplifierFor(MobEffect e) {
        if (e == MobEffects.f_19598_) return 1;
        return AMPLIFIER;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        EventListenerGuard.run("FirstLightEvents.onPlayerTick", () -> onPlayerTickInner(event));
    }

    private static void onPlayerTickInner(TickEvent.PlayerTickEvent event) {
        // Only the END phase of a server player is handled, so the work runs once per tick per
        // player.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!carriesFirstLight(player)) return;
        topUp(player);
        if (EternityConfig.FIRST_LIGHT_BLOCKS_NEGATIVE_MODIFIERS.get()) {
            offsetNegativeModifiers(player);
        }
    }

    /**
     * For each registered attribute the player has, sums every negative modifier except the offset
     * itself and names passing isOurModifierName, then keeps one ADDITION modifier under
     * OFFSET_MODIFIER_ID equal to minus that sum: modifiers of -2 and -0.5 give an offset of +2.5.
     */
    static void offsetNegativeModifiers(ServerPlayer player) {
        for (Attribute attr : ForgeRegistries.ATTRIBUTES) {
            AttributeInstance inst = player.m_21051_(attr);
            if (inst == null) continue;
            AttributeModifier ours = inst.m_22111_(OFFSET_MODIFIER_ID);
            double negSum = 0.0;
            for (AttributeModifier mod : inst.m_22122_()) {
                if (mod == ours) continue;
                if (mod.m_22218_() >= 0.0) continue;
                // Skipping names from this mod keeps its own negative modifiers from being
                // cancelled.
                if (isOurModifierName(mod.m_22214_())) continue;
                negSum += mod.m_22218_();
            }
            double wanted = -negSum;
            // An offset already within 1e-6 of the wanted amount is left alone, so a steady state
            // changes nothing each tick.
            if (ours != null && Math.abs(ours.m_22218_() - wanted) < 1.0E-6) continue;
            if (ours != null) inst.m_22120_(OFFSET_MODIFIER_ID);
            // With no negative modifiers left, the old offset is dropped and nothing replaces it.
            if (wanted > 1.0E-6) {
                inst.m_22118_(new AttributeModifier(OFFSET_MODIFIER_ID, OFFSET_MODIFIER_NAME, wanted, AttributeModifier.Operation.ADDITION));
            }
        }
    }

    /**
     * Matches names starting with "eternity:" or "eternity_", which includes OFFSET_MODIFIER_NAME;
     * null never matches.
     */
    static boolean isOurModifierName(String name) {
        return name != null && (name.startsWith("eternity:") || name.startsWith("eternity_"));
    }

    public static final UUID OFFSET_MODIFIER_ID =
            UUID.fromString("b7d3f210-9c48-4e1a-8f26-5d0a73c9b145");
    public static final String OFFSET_MODIFIER_NAME = "eternity:first_light_offset";

    /**
     * An existing instance whose m_19564_ is at least the target amplifier only has its duration
     * reset; otherwise a new instance is applied, with the hide setting inverted into its last two
     * flags. Returns how many new instances were applied.
     */
    public static int topUp(ServerPlayer player) {
        boolean hide = EternityConfig.FIRST_LIGHT_HIDE_ICONS.get();
        int duration = durationTicks();
        int applied = 0;
        for (MobEffect effect : resolveEffects()) {
            MobEffectInstance existing = player.m_21124_(effect);
            int amp = amplifierFor(effect);
            // If refreshDuration fails, the condition falls through and a fresh instance is
            // applied instead.
            if (existing != null && existing.m_19564_() >= amp && refreshDuration(existing, duration)) {
                continue;
            }
            player.m_7292_(new MobEffectInstance(effect, duration, amp, false, !hide, !hide));
            applied++;
        }
        return applied;
    }

    /**
     * Resolved once at class load; null turns off in-place refreshing.
     */
    private static final Field DURATION_FIELD = findDurationField();

    /**
     * Tries the two names in order and returns the first field found, made accessible; any failure
     * moves on to the next name.
     */
    private static Field findDurationField() {
        for (String name : new String[]{"duration", "f_19503_"}) {
            try {
                Field f = MobEffectInstance.class.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Returns false when the field is missing, the instance is null or the write throws, which
     * topUp treats as a signal to reapply.
     */
    public static boolean refreshDuration(MobEffectInstance instance, int duration) {
        if (DURATION_FIELD == null || instance == null) return false;
        try {
            DURATION_FIELD.setInt(instance, duration);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean canRefreshDurationDirectly() {
        return DURATION_FIELD != null;
    }

    public static boolean carriesFirstLight(ServerPlayer player) {
        // Returns false when the item is not registered; otherwise checks the m_21205_ and
        // m_21206_ stacks, then each slot of m_150109_ in index order.
        if (ModItems.FIRST_LIGHT == null) return false;
        Item first = ModItems.FIRST_LIGHT.get();
        if (player.m_21205_().m_150930_(first) || player.m_21206_().m_150930_(first)) return true;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(first)) return true;
        }
        return false;
    }

    /**
     * Applies only to wildcard entries; an explicit "minecraft:slow_falling" entry is still
     * resolved.
     */
    private static final Set<ResourceLocation> EXCLUDED_BY_WILDCARD =
            Set.of(new ResourceLocation("minecraft", "slow_falling"));

    /**
     * Each entry is trimmed and read as "namespace:path"; blank entries and entries whose colon is
     * missing or first are skipped. A path of "*" adds every effect in that namespace whose
     * category is BENEFICIAL. Any other path is one id with no category check. The result keeps
     * first-seen order without duplicates, and a failure reading the config yields an empty list.
     */
    public static List<MobEffect> resolveEffects() {
        List<MobEffect> out = new ArrayList<>();
        List<? extends String> keys;
        try {
            keys = EternityConfig.FIRST_LIGHT_EFFECTS.get();
        } catch (Throwable t) {
            return out;
        }
        for (String raw : keys) {
            if (raw == null || raw.isBlank()) continue;
            String key = raw.trim();
            int colon = key.indexOf(':');
            if (colon <= 0) continue;
            String ns = key.substring(0, colon);
            String path = key.substring(colon + 1);
            if ("*".equals(path)) {
                for (MobEffect effect : ForgeRegistries.MOB_EFFECTS) {
                    ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
                    if (id == null || !id.m_135827_().equals(ns) || EXCLUDED_BY_WILDCARD.contains(id)) continue;
                    if (effect.m_19483_() == MobEffectCategory.BENEFICIAL
                            && !out.contains(effect)) {
                        out.add(effect);
                    }
                }
                continue;
            }
            MobEffect e = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(ns, path));
            if (e != null && !out.contains(e)) out.add(e);
        }
        return out;
    }

    public static final ResourceKey<DamageType> HEAT_DEATH_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("eternity", "heat_death"));

    /**
     * Finds the HEAT_DEATH_DAMAGE holder in the damage-type registry reached through m_9598_ and
     * binds it to the attacker.
     */
    public static DamageSource heatDeathSource(Level level, LivingEntity attacker) {
        Holder.Reference<DamageType> holder = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(HEAT_DEATH_DAMAGE);
        return new DamageSource(holder, attacker);
    }

    public static final float BONUS_PER_EFFECT = 0.05F;
    public static final float MAX_DAMAGE_MULTIPLIER = 3.0F;

    /**
     * Adds BONUS_PER_EFFECT for each active effect whose m_19486_ is true, capped at
     * MAX_DAMAGE_MULTIPLIER: 10 such effects give 1.5, and 40 or more give 3.0.
     */
    public static float damageMultiplier(ServerPlayer player) {
        int count = 0;
        for (MobEffectInstance inst : player.m_21220_()) {
            if (inst.m_19544_().m_19486_()) count++;
        }
        return Math.min(MAX_DAMAGE_MULTIPLIER, 1.0F + BONUS_PER_EFFECT * count);
    }

    public static int beneficialEffectCount(ServerPlayer player) {
        int count = 0;
        for (MobEffectInstance inst : player.m_21220_()) {
            if (inst.m_19544_().m_19486_()) count++;
        }
        return count;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFirstLightMelee(LivingHurtEvent event) {
        EventListenerGuard.run("FirstLightEvents.onFirstLightMelee", () -> onFirstLightMeleeInner(event));
    }

    private static void onFirstLightMeleeInner(LivingHurtEvent event) {
        DamageSource src = event.getSource();
        // The two pierce calls below produce exactly these sources, so skipping them stops a split
        // hit from being split again.
        if (src.m_276093_(HEAT_DEATH_DAMAGE) || Riftstring.isRend(src)) return;
        if (!(src.m_7640_() instanceof ServerPlayer player)) return;
        // Only a hit with FIRST_LIGHT in the attacker's m_21205_ stack is converted.
        if (!player.m_21205_().m_150930_(ModItems.FIRST_LIGHT.get())) return;
        LivingEntity victim = event.getEntity();
        if (victim == player) return;
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;

        // The original hit is cancelled and its scaled amount split evenly: 10 damage at a
        // multiplier of 1.5 becomes 15, dealt as two hits of 7.5.
        float mult = damageMultiplier(player);
        float total = event.getAmount() * mult;
        event.setCanceled(true);
        float half = total / 2F;
        PiercingDamage.pierce(Riftstring.source(level, player), victim, half, "初光·撕裂", PiercingDamage.levelFor(player, victim));
        PiercingDamage.pierce(heatDeathSource(level, player), victim, half, "初光·热寂", PiercingDamage.levelFor(player, victim));
    }
}
