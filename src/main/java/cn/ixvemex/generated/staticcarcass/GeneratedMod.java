/*
 * Declares the mod's entity type and items under MOD_ID and connects their registers to the mod
 * event bus; register must run with that bus before any RegistryObject.get() call.
 */
package cn.ixvemex.generated.staticcarcass;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GeneratedMod {
    public static final String MOD_ID = "eternity";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    public static final RegistryObject<EntityType<UnnamableEntity>> UNNAMABLE = ENTITIES.register("unnamable", () ->
        EntityType.Builder.m_20704_(UnnamableEntity::new, MobCategory.MONSTER)
            .m_20699_(4.4f, 4.4f).m_20719_().m_20702_(12).m_20717_(2).m_20712_(MOD_ID + ":unnamable"));

    public static final RegistryObject<Item> GRAVITATIONAL_LENS = ITEMS.register("gravitational_lens", GravitationalLensItem::new);
    public static final RegistryObject<Item> STILL_FRAGMENT = ITEMS.register("still_fragment", StillFragmentItem::new);

    public static void register(IEventBus bus) {
        // BossEffects.EFFECTS joins the same bus, so its entries are created together with the
        // items and the entity.
        ENTITIES.register(bus); ITEMS.register(bus); BossEffects.EFFECTS.register(bus);
        bus.addListener(GeneratedMod::attributes);
    }
    /**
     * Gives UNNAMABLE the attributes built from UnnamableEntity.createAttributes(); without this
     * entry the entity type has no attribute set.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(UNNAMABLE.get(), UnnamableEntity.createAttributes().m_22265_());
    }
}
