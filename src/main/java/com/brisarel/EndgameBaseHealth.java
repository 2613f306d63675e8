package com.brisarel;

import cn.ixvemex.generated.mod92f92620.RelicPowers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class EndgameBaseHealth {
    /**
     * Tolerance for comparing doubles, so a base already at its target is not rewritten.
     */
    private static final double EPS = 1.0E-6;
    /** Multiplier applied to the max-health base while crowned. */
    private static final double CROWN_FACTOR = 5.0;

    /** Max HP, attack damage, armor, armor toughness, knockback resistance. */
    private static final Attribute[] TRACKED = {
            Attributes.f_22276_,
            Attributes.f_22281_,
            Attributes.f_22284_,
            Attributes.f_22285_,
            Attributes.f_22278_
    };
    /**
     * Indexed in step with TRACKED: +180 max health, +80 attack damage, +30 armor, +20 toughness,
     * +1 knockback resistance. Both arrays must keep the same order and length.
     */
    private static final double[] RELIC_ADD = { 180.0, 80.0, 30.0, 20.0, 1.0 };

    /** Modifier UUIDs removed from every tracked attribute on each refresh, so
     * no old modifier can stack with the base values written here. */
    private static final UUID[] LEGACY = {
            UUID.fromString("b19cd616-8721-435e-b800-688e9a093081"),
            UUID.fromString("b19cd616-8721-435e-b800-688e9a093082"),
            UUID.fromString("b19cd616-8721-435e-b800-688e9a093084"),
            UUID.fromString("b19cd616-8721-435e-b800-688e9a093085"),
            UUID.fromString("b19cd616-8721-435e-b800-688e9a093086"),
            UUID.fromString("c17a4e83-2d95-4b60-8f31-6e0a7c5b9d42"),
            UUID.fromString("7c1f4a52-9e6d-4b3a-8f21-5d0c9b7e2a48"),
            UUID.fromString("6dd52b5b-8765-4d4e-80b7-074529ec6430")
    };

    /** Pristine vanilla bases, persisted in the player's data. */
    private static final String TAG_VANILLA = "EternityVanillaBase";
    /**
     * Cached per player UUID and filled on first use from persistent data.
     */
    private static final Map<UUID, double[]> VANILLA = new ConcurrentHashMap<>();
    /** Last values WE wrote per player. */
    private static final Map<UUID, double[]> LAST = new ConcurrentHashMap<>();

    private EndgameBaseHealth() {
    }

    /**
     * Sets each tracked attribute's base to {@code vanilla + relic bonus}; the
     * max-health base also gets the extra health bonus and, while crowned, is
     * multiplied by {@link #CROWN_FACTOR}.
     */
    public static void refresh(ServerPlayer player) {
        refresh(player, crownActive(player));
    }

    private static boolean crownActive(ServerPlayer player) {
        try {
            // Any failure here, including a missing class, counts as not crowned.
            return RelicPowers.crownedBy(player);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** As {@link #refresh(ServerPlayer)}, with the crowned state supplied by the caller. */
    public static void refresh(ServerPlayer player, boolean crowned) {
        if (player == null) return;

        boolean active = false;
        try {
            // A failing relic check leaves active false, so no relic bonus applies.
            active = SeaOfLawsGuard.hasRelic(player);
        } catch (Throwable ignored) {
        }

        double extra = extraHealthBonus(player);
        double[] vanilla = vanillaOf(player);
        double[] last = LAST.get(player.m_20148_());
        double[] next = new double[TRACKED.length];
        boolean moved = false;
        for (int i = 0; i < TRACKED.length; i++) {
            AttributeInstance instance = player.m_21051_(TRACKED[i]);
            if (instance == null) {
                continue;
            }
            // Scrubbed before the base is compared, so leftover modifiers never add on top of the
            // new base.
            scrub(instance);

            double add = active ? RELIC_ADD[i] : 0.0;
            if (i == 0) {
                // Extra max-health sources only apply to max HP.
                add += extra;
            }
            double want;
            if (i == 0) {
                // Only max health is multiplied, bonus included. Vanilla 20, relic +180, Unnamed
                // Relic +100 and crowned gives (20 + 180 + 100) × 5 = 1500.
                want = (vanilla[i] + add) * (crowned ? CROWN_FACTOR : 1.0);
            } else {
                want = vanilla[i] + add;
            }

            // Max health still counts as boosted while crowned with no additive bonus: 20 × 5 =
            // 100.
            boolean present = add > 0.0
                    || i == 0 && crowned;
            if (!present) {
                // No bonus applies: restore the stored vanilla base, but only
                // once this player has been refreshed before.
                if (last != null && Math.abs(instance.m_22115_() - vanilla[i]) > EPS) {
                    instance.m_22100_(vanilla[i]);
                    moved = true;
                }
                next[i] = vanilla[i];
                continue;
            }
            // Writes only when the base is off by more than EPS.
            if (Math.abs(instance.m_22115_() - want) > EPS) {
                instance.m_22100_(want);
                moved = true;
            }
            next[i] = want;
        }
        // Lowering the cap does not lower current health; clamp it here.
        if (moved && player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
        // Stored even when nothing changed. Its presence marks the player as refreshed, which
        // enables restoring vanilla bases above.
        LAST.put(player.m_20148_(), next);
    }

    /**
     * Sum of the extra max-health sources: the Guixu harvest while it is worn,
     * and +100 while the Unnamed Relic is worn.
     */
    private static double extraHealthBonus(ServerPlayer player) {
        double add = 0.0;
        try {
            if (GuixuItem.isWearing(player)) {
                // A negative harvest adds nothing.
                add += Math.max(0.0, GuixuItem.harvestOf(player));
            }
        } catch (Throwable ignored) {
        }
        try {
            add += UnnamedRelic.wornBy(player) ? 100.0 : 0.0;
        } catch (Throwable ignored) {
        }
        return add;
    }

    private static double[] vanillaOf(ServerPlayer player) {
        double[] cached = VANILLA.get(player.m_20148_());
        if (cached != null) return cached;

        CompoundTag root = player.getPersistentData();
        // Type 10 is a compound and type 6 a double. A key of another type is treated as absent
        // and recaptured from the live base.
        CompoundTag saved = root.m_128425_(TAG_VANILLA, 10)
                ? root.m_128469_(TAG_VANILLA) : new CompoundTag();
        double[] values = new double[TRACKED.length];
        boolean fresh = false;
        for (int i = 0; i < TRACKED.length; i++) {
            String key = String.valueOf(i);
            AttributeInstance instance = player.m_21051_(TRACKED[i]);
            // An attribute the player lacks is captured as 0.0.
            double truth = instance == null ? 0.0 : instance.m_22115_();
            if (saved.m_128425_(key, 6)) {
                values[i] = saved.m_128459_(key);
            } else {
                // First-ever capture: take the current base as vanilla.
                values[i] = truth;
                saved.m_128347_(key, truth);
                fresh = true;
            }
        }
        // Persist newly captured values; later calls read the cache.
        if (fresh) root.m_128365_(TAG_VANILLA, saved);
        // Cached even when read from disk, so later refreshes use the stored values rather than
        // the live, possibly boosted, bases.
        VANILLA.put(player.m_20148_(), values);
        return values;
    }

    /** Removes every {@link #LEGACY} modifier present on this attribute. */
    private static void scrub(AttributeInstance instance) {
        for (UUID uuid : LEGACY) {
            if (instance.m_22111_(uuid) != null) {
                instance.m_22120_(uuid);
            }
        }
    }
}
