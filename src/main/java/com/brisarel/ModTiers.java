package com.brisarel;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.TierSortingRegistry;

/**
 * Custom weapon tiers of the Eternity endgame. Each is a small
 * {@link Tier} record registered into
 * {@link net.minecraftforge.common.TierSortingRegistry}, ordered one after
 * another starting after {@code Tiers.NETHERITE}.
 */
public final class ModTiers {

    /** Tier after Netherite, repaired with Cosmic Steel. */
    public static final Tier COSMIC = new SimpleTier(4, 2400, 9.5F, 4F, 22,
            () -> Ingredient.m_43929_(ModItems.COSMIC_STEEL.get()));

    /** Tier after Cosmic, repaired with Void Steel. */
    public static final Tier VOID = new SimpleTier(5, 3200, 10.5F, 5F, 25,
            () -> Ingredient.m_43929_(ModItems.VOID_STEEL.get()));

    /** Tier after Void, repaired with Spacetime Steel. */
    public static final Tier SPACETIME = new SimpleTier(6, 4200, 12.0F, 5.5F, 28,
            () -> Ingredient.m_43929_(ModItems.SPACETIME_STEEL.get()));

    /** {@code scarred_edge}: sorted after {@link #SPACETIME}, repaired with Scar Crystal. */
    public static final Tier SCARRED = new SimpleTier(6, 4000, 12.0F, 2.0F, 30,
            () -> Ingredient.m_43929_(ModItems.SCAR_CRYSTAL.get()));

    /** {@code long_night}: sorted after {@link #SCARRED}, repaired with Heat Death. */
    public static final Tier LONG_NIGHT = new SimpleTier(6, 2600, 9.0F, 1.5F, 25,
            () -> Ingredient.m_43929_(ModItems.HEAT_DEATH.get()));

    /** {@code afterglow}: the final tier, sorted after {@link #LONG_NIGHT}, repaired with the Terminal Singularity. */
    public static final Tier AFTERGLOW = new SimpleTier(6, 5200, 14.0F, 7.0F, 34,
            () -> Ingredient.m_43929_(ModItems.TERMINAL_SINGULARITY.get()));

    private ModTiers() {}

    /**
     * Register each tier with TierSortingRegistry, each one sorted directly
     * after the previous one.
     */
    public static void register() {
        // Each tier names the one before it, giving the chain NETHERITE < COSMIC < VOID <
        // SPACETIME < SCARRED < LONG_NIGHT < AFTERGLOW. Inserting a tier means pointing the next
        // tier's after-list at it. Every ResourceLocation here must stay unique.
        TierSortingRegistry.registerTier(COSMIC,
                new ResourceLocation("eternity", "cosmic_steel"),
                List.of(Tiers.NETHERITE), List.of());
        TierSortingRegistry.registerTier(VOID,
                new ResourceLocation("eternity", "void_steel"),
                List.of(COSMIC), List.of());
        TierSortingRegistry.registerTier(SPACETIME,
                new ResourceLocation("eternity", "spacetime_steel"),
                List.of(VOID), List.of());
        TierSortingRegistry.registerTier(SCARRED,
                new ResourceLocation("eternity", "scarred_edge"),
                List.of(SPACETIME), List.of());
        TierSortingRegistry.registerTier(LONG_NIGHT,
                new ResourceLocation("eternity", "long_night"),
                List.of(SCARRED), List.of());
        TierSortingRegistry.registerTier(AFTERGLOW,
                new ResourceLocation("eternity", "afterglow"),
                List.of(LONG_NIGHT), List.of());
    }

    /** Plain {@link Tier} backed by record components. */
    private record SimpleTier(int level, int uses, float speed, float attackDamageBonus,
                              int enchantmentValue, Supplier<Ingredient> repair) implements Tier {
        /**
         * Each override returns exactly one record component, so the constructor argument order
         * above decides the meaning of each number.
         */
        @Override public int m_6609_() { return uses; }

        @Override public float m_6624_() { return speed; }

        @Override public float m_6631_() { return attackDamageBonus; }

        @Override public int m_6604_() { return level; }

        @Override public int m_6601_() { return enchantmentValue; }

        /**
         * A fresh Ingredient is built from the supplier on every call.
         */
        @Override public Ingredient m_6282_() { return repair.get(); }
    }
}
