/*
 * Registers recipe serializers under "eternity": four through static fields at class load, and
 * one, scar_scroll, only when registerScarScroll runs. register(modBus) attaches the register to
 * the mod event bus.
 */
package com.brisarel;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 自定义配方序列化器。
 */
public final class ModRecipes {
    private ModRecipes() {}

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "eternity");

    public static final RegistryObject<RecipeSerializer<?>> ETERNITY_BOOK =
            SERIALIZERS.register("eternity_book", EternityBookRecipe.Serializer::new);

    public static final RegistryObject<RecipeSerializer<?>> TIDAL_SURGE_BOOK =
            SERIALIZERS.register("tidal_surge_book", TidalSurgeBookRecipe.Serializer::new);

    public static final RegistryObject<RecipeSerializer<?>> IMMORTALITY_BOOK =
            SERIALIZERS.register("immortality_book", ImmortalityBookRecipe.Serializer::new);

    public static final RegistryObject<RecipeSerializer<?>> GATED_SHAPED =
            SERIALIZERS.register("gated_shaped", GatedRecipe.Serializer::new);

    /** 仅在调用 registerScarScroll() 后才有值 */
    public static RegistryObject<RecipeSerializer<?>> SCAR_SCROLL;

    /**
     * Must run before the serializer registration event fires, or the entry is never added. Call
     * it only once, because a second call would register the name scar_scroll again.
     */
    public static void registerScarScroll() {
        SCAR_SCROLL = SERIALIZERS.register("scar_scroll", ScarScrollRecipe.Serializer::new);
    }

    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }
}
