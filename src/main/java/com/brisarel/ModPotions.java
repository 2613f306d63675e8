/*
 * Registers nine potions under "eternity", each wrapping one ModMobEffects effect at amplifier 0
 * for 1800 or 1200 ticks. It also adds brewing recipes between them through Forge's
 * BrewingRecipeRegistry. Six potions are brewed from Potions.f_43602_ with one ingredient each.
 * Three are brewed from STAR_TRACK, VOID_STALK and TIME_ECHO with Items.f_42592_.
 * registerBrewingRecipes resolves potions and items through get(), so it needs registration to
 * have completed.
 */
package com.brisarel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.common.brewing.IBrewingRecipe;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModPotions {
    private ModPotions() {}

    public static final DeferredRegister<Potion> POTIONS =
            DeferredRegister.create(ForgeRegistries.POTIONS, "eternity");

    /**
     * 30 * 60 is 1800 ticks, which is 90 seconds at 20 ticks per second, and amplifier 0 is the
     * effect's first level. The name passed to Potion matches the registry name.
     */
    public static final RegistryObject<Potion> STAR_TRACK =
            POTIONS.register("star_track",
                    () -> new Potion("star_track",
                            new MobEffectInstance((MobEffect) ModMobEffects.STAR_TRACK.get(), 30 * 60, 0)));

    public static final RegistryObject<Potion> VOID_STALK =
            POTIONS.register("void_stalk",
                    () -> new Potion("void_stalk",
                            new MobEffectInstance((MobEffect) ModMobEffects.VOID_STALK.get(), 30 * 60, 0)));

    /**
     * The 20 * 60 potions last 1200 ticks, which is 60 seconds or two thirds of the 1800-tick
     * ones.
     */
    public static final RegistryObject<Potion> TIME_ECHO =
            POTIONS.register("time_echo",
                    () -> new Potion("time_echo",
                            new MobEffectInstance((MobEffect) ModMobEffects.TIME_ECHO.get(), 20 * 60, 0)));

    public static final RegistryObject<Potion> VOID_EROSION =
            POTIONS.register("void_erosion",
                    () -> new Potion("void_erosion",
                            new MobEffectInstance((MobEffect) ModMobEffects.VOID_EROSION.get(), 20 * 60, 0)));

    public static final RegistryObject<Potion> TIME_SLIP =
            POTIONS.register("time_slip",
                    () -> new Potion("time_slip",
                            new MobEffectInstance((MobEffect) ModMobEffects.TIME_SLIP.get(), 20 * 60, 0)));

    public static final RegistryObject<Potion> STAR_COLLAPSE =
            POTIONS.register("star_collapse",
                    () -> new Potion("star_collapse",
                            new MobEffectInstance((MobEffect) ModMobEffects.STAR_COLLAPSE.get(), 20 * 60, 0)));

    public static final RegistryObject<Potion> STAR_VEIL =
            POTIONS.register("star_veil",
                    () -> new Potion("star_veil",
                            new MobEffectInstance((MobEffect) ModMobEffects.STAR_VEIL.get(), 30 * 60, 0)));

    public static final RegistryObject<Potion> RESONANCE =
            POTIONS.register("resonance",
                    () -> new Potion("resonance",
                            new MobEffectInstance((MobEffect) ModMobEffects.RESONANCE.get(), 20 * 60, 0)));

    public static final RegistryObject<Potion> FALLING_STAR =
            POTIONS.register("falling_star",
                    () -> new Potion("falling_star",
                            new MobEffectInstance((MobEffect) ModMobEffects.FALLING_STAR.get(), 20 * 60, 0)));

    public static void register(IEventBus modBus) {
        POTIONS.register(modBus);
    }

    public static void registerBrewingRecipes() {
        // Each call adds one recipe, and the input potion plus the ingredient together choose the
        // output. That is why the single ingredient f_42592_ below can map three inputs to three
        // different outputs.
        add(Potions.f_43602_, Items.f_42525_, STAR_TRACK.get());
        add(Potions.f_43602_, ModItems.VOID_STEEL.get(), VOID_STALK.get());
        add(Potions.f_43602_, ModItems.CHRONO_SAND.get(), TIME_ECHO.get());
        // The inputs for these three recipes are this mod's own potions, so they only match
        // bottles already brewed by the recipes from f_43602_.
        add(STAR_TRACK.get(), Items.f_42592_, VOID_EROSION.get());
        add(VOID_STALK.get(), Items.f_42592_, TIME_SLIP.get());
        add(TIME_ECHO.get(), Items.f_42592_, STAR_COLLAPSE.get());
        add(Potions.f_43602_, ModItems.COSMIC_STEEL.get(), STAR_VEIL.get());
        add(Potions.f_43602_, ModItems.SCAR_CRYSTAL.get(), RESONANCE.get());
        add(Potions.f_43602_, Items.f_42714_, FALLING_STAR.get());
    }

    private static void add(Potion from, Item ingredient, Potion to) {
        BrewingRecipeRegistry.addRecipe(new IBrewingRecipe() {
            @Override
            public boolean isInput(ItemStack input) {
                // Requires an f_42589_ stack whose potion is the very same Potion instance as
                // from. Comparing with == works because each registered potion is a single shared
                // instance.
                return input.m_150930_(Items.f_42589_) && PotionUtils.m_43579_(input) == from;
            }
            @Override
            public boolean isIngredient(ItemStack stack) {
                return stack.m_150930_(ingredient);
            }
            @Override
            public ItemStack getOutput(ItemStack input, ItemStack ing) {
                // Rechecks both stacks instead of relying on the caller, and returns f_41583_ when
                // either check fails.
                if (isInput(input) && isIngredient(ing)) {
                    // The output is built from a new f_42589_ stack carrying to, not from the
                    // input stack.
                    return PotionUtils.m_43549_(new ItemStack(Items.f_42589_), to);
                }
                return ItemStack.f_41583_;
            }
        });
    }

    /** 创造物品栏用的药水堆 */
    public static List<ItemStack> creativeStacks() {
        List<ItemStack> out = new ArrayList<>();
        // Covers only the first six potions in registration order, leaving out STAR_VEIL,
        // RESONANCE and FALLING_STAR. A fresh list is built on each call.
        for (RegistryObject<Potion> p : List.of(STAR_TRACK, VOID_STALK, TIME_ECHO, VOID_EROSION, TIME_SLIP, STAR_COLLAPSE)) {
            out.add(PotionUtils.m_43549_(new ItemStack(Items.f_42589_), p.get()));
        }
        return out;
    }
}
