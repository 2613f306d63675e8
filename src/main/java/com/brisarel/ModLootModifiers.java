/*
 * Registers the codecs for three global loot modifiers in a DeferredRegister under "eternity".
 * Each supplier returns the modifier class's static CODEC. The entries are only added if
 * register(modBus) attaches the register to the mod bus before the registration event fires.
 */
package com.brisarel;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModLootModifiers {
    private ModLootModifiers() {}

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "eternity");

    /**
     * The name add_item becomes the type id that selects AddItemLootModifier's codec. The other
     * two entries follow the same pattern.
     */
    public static final RegistryObject<Codec<AddItemLootModifier>> ADD_ITEM =
            SERIALIZERS.register("add_item", () -> AddItemLootModifier.CODEC);
    public static final RegistryObject<Codec<SkipOwnedRelicModifier>> SKIP_OWNED_RELIC =
            SERIALIZERS.register("skip_owned_relic", () -> SkipOwnedRelicModifier.CODEC);
    public static final RegistryObject<Codec<AddEnchantmentBookLootModifier>> ADD_ENCHANTMENT_BOOK =
            SERIALIZERS.register("add_enchantment_book", () -> AddEnchantmentBookLootModifier.CODEC);

    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }
}
