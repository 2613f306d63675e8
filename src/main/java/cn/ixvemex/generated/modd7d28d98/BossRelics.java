package cn.ixvemex.generated.modd7d28d98;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.RegistryObject;

/**
 * The relics the three gods of the Lost Sea leave behind, two each, registered on
 * {@link GeneratedMod#ITEMS} under the ids the creative tab lists. They are plain unique items:
 * their drops come from the gods' loot tables.
 */
public final class BossRelics {
    // Starless Whale
    public static final RegistryObject<Item> ABYSSAL_STAR_HEART = relic("abyssal_star_heart");
    public static final RegistryObject<Item> TIDAL_RIB_FRAGMENT = relic("tidal_rib_fragment");
    // Ring Arbiter
    public static final RegistryObject<Item> BROKEN_HALO_FRAGMENT = relic("broken_halo_fragment");
    public static final RegistryObject<Item> EDICT_SIGIL = relic("edict_sigil");
    // Cinder Colossus
    public static final RegistryObject<Item> PRIMORDIAL_EMBER = relic("primordial_ember");
    public static final RegistryObject<Item> COLOSSUS_SCUTE = relic("colossus_scute");

    private BossRelics() {}

    /**
     * Loads this class, which queues the six relics on GeneratedMod.ITEMS. Must run before
     * ITEMS.register(bus), as GeneratedMod.register does.
     */
    public static void initialize() {
    }

    private static RegistryObject<Item> relic(String name) {
        return GeneratedMod.ITEMS.register(name,
                () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    }
}
