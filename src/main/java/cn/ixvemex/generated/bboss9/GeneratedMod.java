/*
 * Declares the deferred registers for the boss health attribute, the sigil item and the Black Sun
 * entity type. register wires them, plus an attribute listener, onto an event bus. Registry
 * objects such as BLACK_SUN resolve through get() only after registration has run, so the
 * attribute listener reads it lazily.
 */
package cn.ixvemex.generated.bboss9;

import org.slf4j.LoggerFactory;

/**
 * Registers the mod's attribute, item and entity type.
 */
public final class GeneratedMod {
    /**
     * Serves as the namespace for every registry entry and translation key here, and as the logger
     * name EclipseSigilItem uses.
     */
    public static final String MOD_ID = "eternity";

    /**
     * Boss health attribute: default 1200, range 1 to 1,000,000, synced to clients.
     */
    public static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTES =
            net.minecraftforge.registries.DeferredRegister.create(net.minecraftforge.registries.ForgeRegistries.ATTRIBUTES, MOD_ID);
    /**
     * The translation key is built from MOD_ID as attribute.eternity.cosmic_health.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.entity.ai.attributes.Attribute> COSMIC_HEALTH =
            ATTRIBUTES.register("cosmic_health", () -> new net.minecraft.world.entity.ai.attributes.RangedAttribute(
                    "attribute." + MOD_ID + ".cosmic_health", 1200.0, 1.0D, 1000000.0D).m_22084_(true));

    public static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.item.Item> ITEMS =
            net.minecraftforge.registries.DeferredRegister.create(net.minecraftforge.registries.ForgeRegistries.ITEMS, MOD_ID);
    public static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.entity.EntityType<?>> ENTITIES =
            net.minecraftforge.registries.DeferredRegister.create(net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES, MOD_ID);
    /**
     * Registered as eternity:black_sun in the MONSTER category with a 3 by 3 size; the last
     * builder call receives the same full id string.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.entity.EntityType<BlackSunEntity>> BLACK_SUN =
            ENTITIES.register("black_sun", () -> net.minecraft.world.entity.EntityType.Builder
                    .m_20704_(BlackSunEntity::new, net.minecraft.world.entity.MobCategory.MONSTER)
                    .m_20699_(3.0f, 3.0f)
                    .m_20719_()
                    .m_20702_(96)
                    .m_20717_(1)
                    .m_20712_(MOD_ID + ":" + "black_sun"));

        /**
         * The sigil is built inside the supplier, so EclipseSigilItem is created only when the
         * item registry is filled.
         */
        public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> SIGIL =
            ITEMS.register("eclipse_sigil", () -> new EclipseSigilItem(new net.minecraft.world.item.Item.Properties().m_41487_(1)));

        /**
         * Must run on the mod event bus before registry events fire. Each deferred register is
         * attached first, and then the listener that fills the Black Sun's attributes.
         */
        public static void register(net.minecraftforge.eventbus.api.IEventBus bus) {
        ATTRIBUTES.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
            bus.addListener(GeneratedMod::attributes);
        }

        private static void attributes(net.minecraftforge.event.entity.EntityAttributeCreationEvent event) {
        // If BlackSunEntity.attributes() throws, the entity type still gets a table, so it never
        // ends up without attributes.
        try {
            event.put(BLACK_SUN.get(), BlackSunEntity.attributes().m_22265_());
        } catch (Throwable t) {
            LoggerFactory.getLogger("eternity")
                    .error("[eternity] 构造属性表时炸了 ✗ 退回【只有原版属性】的版本", t);
            // Fallback: the base Monster attributes with one of them set to 1200, matching the
            // cosmic health default; the cosmic_health attribute is not in this table.
            event.put(BLACK_SUN.get(),
                    net.minecraft.world.entity.monster.Monster.m_33035_()
                            .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, 1200.0)
                        .m_22265_());
        }
        }
}
