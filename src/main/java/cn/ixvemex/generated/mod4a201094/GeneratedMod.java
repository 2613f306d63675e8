/*
 * Holds the mod's deferred registers for one effect, two entity types and two items. register
 * hooks them to the given bus along with the attribute listener and both config files. The two
 * entity types are built the same way and both construct QuetzalEntity; they differ only in id and
 * in the m_20702_ argument.
 */
package cn.ixvemex.generated.mod4a201094;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GeneratedMod {
    public static final String MOD_ID = "eternity";
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MOD_ID);
    /**
     * The effect comes from the LawEaterDissonance.Effect constructor and can be resolved only
     * after EFFECTS is registered on the bus.
     */
    public static final RegistryObject<MobEffect> DISSONANCE = EFFECTS.register("dissonance", LawEaterDissonance.Effect::new);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    public static final RegistryObject<EntityType<QuetzalEntity>> QUETZAL = ENTITIES.register("law_eater", () -> EntityType.Builder
            .<QuetzalEntity>m_20704_(QuetzalEntity::new, MobCategory.MONSTER).m_20699_(3.2F, 3.0F).m_20719_()
            .m_20702_(14).m_20717_(1).m_20712_(MOD_ID + ":law_eater"));
    public static final RegistryObject<EntityType<QuetzalEntity>> TRUE_QUETZAL = ENTITIES.register("true_quetzal", () -> EntityType.Builder
            .<QuetzalEntity>m_20704_(QuetzalEntity::new, MobCategory.MONSTER).m_20699_(3.2F, 3.0F).m_20719_()
            .m_20702_(16).m_20717_(1).m_20712_(MOD_ID + ":true_quetzal"));

    public static final RegistryObject<Item> OUTER_FEATHER = ITEMS.register("outer_feather",
            () -> new LoreItem(new Item.Properties().m_41486_().m_41497_(Rarity.EPIC), "tooltip.eternity.outer_feather"));

    /** 召唤 BOSS 的物品。 */
    public static final RegistryObject<Item> ASTRAL_SIGIL = ITEMS.register("astral_sigil",
            AstralSigilItem::new);

    /**
     * Must receive the mod event bus, because entries in the three registers exist only once this
     * call has handed them to it.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        ENTITIES.register(bus);
        EFFECTS.register(bus);
        bus.addListener(GeneratedMod::attributes);
        // The Forge config type is spelled out in full because ModConfig in this package is the
        // mod's own config class.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.SERVER, ModConfig.SPEC, "outer-calamity-server.toml");
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.CLIENT, LawEaterClientConfig.SPEC, "outer-calamity-client.toml");
    }

    /**
     * Each entity type needs its attributes put here; both get the same set, built afresh for each
     * type.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(QUETZAL.get(), QuetzalEntity.createAttributes().m_22265_());
        event.put(TRUE_QUETZAL.get(), QuetzalEntity.createAttributes().m_22265_());
    }
}
