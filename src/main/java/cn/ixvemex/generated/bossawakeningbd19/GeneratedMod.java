/*
 * Declares the deferred registers for one mob effect, four entity types and four items under the
 * "eternity" namespace, and hooks them to a mod event bus. Each RegistryObject is only a handle
 * until register(bus) has run and the registry events have fired, so get() on them, as attributes
 * does, must wait until then. The entity builders run lazily inside their suppliers. The boss
 * type's attribute map comes from an EntityAttributeCreationEvent listener that register adds.
 */
package cn.ixvemex.generated.bossawakeningbd19;

import com.brisarel.DescribedItem;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GeneratedMod {
    /**
     * The same namespace is written out again in each builder's final string ("eternity:..."), in
     * NebulaDamage's ID and in the mod check in LifeScarAccess, so changing it here means changing
     * those too.
     */
    public static final String MOD_ID = "eternity";

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MOD_ID);
    public static final RegistryObject<MobEffect> WITHERED_BLOOD =
            EFFECTS.register("withered_blood", WitheredBloodEffect::new);

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    /**
     * The boss is the only type registered as MobCategory.MONSTER; the other three are MISC. Its
     * factory is NebulaBoss::new.
     */
    public static final RegistryObject<EntityType<NebulaBoss>> NEBULA = ENTITIES.register("nebula_boss",
            () -> EntityType.Builder.<NebulaBoss>m_20704_(NebulaBoss::new, MobCategory.MONSTER)
                    .m_20699_(3.4F, 3.8F)
                    .m_20719_()
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("eternity:nebula_boss"));
    /**
     * SKILL_EFFECT and SKULL add an m_20716_ builder call that NEBULA and BLADE lack, and BLADE
     * passes 10 instead of 12 to m_20702_.
     */
    public static final RegistryObject<EntityType<NebulaEffect>> SKILL_EFFECT = ENTITIES.register("nebula_effect",
            () -> EntityType.Builder.<NebulaEffect>m_20704_(NebulaEffect::new, MobCategory.MISC)
                    .m_20699_(1F, 1F)
                    .m_20719_()
                    .m_20716_()
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("eternity:nebula_effect"));
    public static final RegistryObject<EntityType<NebulaSkull>> SKULL = ENTITIES.register("nebula_skull",
            () -> EntityType.Builder.<NebulaSkull>m_20704_(NebulaSkull::new, MobCategory.MISC)
                    .m_20699_(0.3125F, 0.3125F)
                    .m_20719_()
                    .m_20716_()
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_("eternity:nebula_skull"));
    public static final RegistryObject<EntityType<BladeEntity>> BLADE = ENTITIES.register("spectral_blade",
            () -> EntityType.Builder.<BladeEntity>m_20704_(BladeEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20719_()
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("eternity:spectral_blade"));

    /**
     * Both blades share one class, and the boolean selects the ranged behaviour, so "star_blade"
     * is the ranged item and "rift_blade" the melee one.
     */
    public static final RegistryObject<Item> RIFT_BLADE = ITEMS.register("rift_blade",
            () -> new RiftBladeItem(false));
    public static final RegistryObject<Item> STAR_BLADE = ITEMS.register("star_blade",
            () -> new RiftBladeItem(true));
    public static final RegistryObject<Item> STAR_CORE = ITEMS.register("collapsed_star_core",
            () -> new DescribedItem(new Item.Properties().m_41486_().m_41497_(Rarity.EPIC),
                    "item.eternity.collapsed_star_core.desc"));
    /**
     * The egg is given the NEBULA handle rather than its value, so building the item does not need
     * the entity type resolved first; the two hex ints are the egg's colours.
     */
    public static final RegistryObject<Item> NEBULA_EGG = ITEMS.register("nebula_boss_spawn_egg",
            () -> new ForgeSpawnEggItem(NEBULA, 0x3B3A44, 0xFF4FD0, new Item.Properties()));

    /**
     * Call once with the mod event bus. It registers effects, then entities, then items, and adds
     * the attribute listener last.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
        ENTITIES.register(bus);
        ITEMS.register(bus);
        bus.addListener(GeneratedMod::attributes);
    }

    /**
     * Starts from WitherBoss's attribute builder and overrides three attributes with 1024, 8 and
     * 48 before building. NEBULA gets its attribute map here.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(NEBULA.get(), WitherBoss.m_31501_()
                .m_22268_(Attributes.f_22276_, 1024.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22265_());
    }

}
