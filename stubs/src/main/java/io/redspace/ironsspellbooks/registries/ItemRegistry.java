// Stand-in for Iron's Spells' ItemRegistry (not the real mod): its items, registered once its register is put on a mod bus.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemRegistry {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "irons_spellbooks");

    /** A scroll: one spell, used up when cast. */
    public static final RegistryObject<Item> SCROLL = ITEMS.register("scroll", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static void register(IEventBus modBus) { ITEMS.register(modBus); }
}
