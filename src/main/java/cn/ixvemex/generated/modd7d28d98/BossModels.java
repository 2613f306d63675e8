/*
 * Registers three boss entity types, all built on BossModelEntity, and supplies their attributes.
 * Each static field calls boss() when the class loads, and boss() only queues a supplier on
 * ENTITIES; the EntityType itself is built later, when the registry fires. register(bus) attaches
 * both ENTITIES and the attribute listener to the mod bus. attributes() then calls get() on each
 * field, so it relies on the types having been registered before that event arrives.
 */
package cn.ixvemex.generated.modd7d28d98;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The three gods of the Lost Sea as entity types, all {@link BossModelEntity}, with their
 * attributes. BossModelClient gives each the model renderer of the same name.
 */
public final class BossModels {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, GeneratedMod.MOD_ID);

    public static final RegistryObject<EntityType<BossModelEntity>> STARLESS_WHALE =
            boss("starless_whale", 4.0F, 2.5F, false);
    public static final RegistryObject<EntityType<BossModelEntity>> RING_ARBITER =
            boss("ring_arbiter", 2.5F, 3.5F, false);
    public static final RegistryObject<EntityType<BossModelEntity>> CINDER_COLOSSUS =
            boss("cinder_colossus", 3.0F, 4.5F, true);

    private BossModels() {
    }

    private static RegistryObject<EntityType<BossModelEntity>> boss(String name, float width, float height, boolean fireImmune) {
        // The lambda runs at registration, not here, and passes width and height to the builder as
        // given: the whale is 4.0 by 2.5, and the colossus is 3.0 by 4.5.
        return ENTITIES.register(name, () -> {
            EntityType.Builder<BossModelEntity> builder = EntityType.Builder
                    .m_20704_(BossModelEntity::new, MobCategory.MONSTER)
                    .m_20699_(width, height)
                    .m_20702_(64);
            // Only the cinder colossus passes true, so only its builder gets this extra call. The
            // builder is reassigned so that the call's result is kept.
            if (fireImmune) builder = builder.m_20719_();
            // The built id is the mod id, a colon and the registry name, for example MOD_ID +
            // ":ring_arbiter".
            return builder.m_20712_(GeneratedMod.MOD_ID + ":" + name);
        });
    }

    /** Queues the types and the attribute listener on the mod bus. */
    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
        bus.addListener(BossModels::attributes);
    }

    /**
     * Each of the three types gets one entry, and each entry is finished by the build call on its
     * stats builder.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(STARLESS_WHALE.get(), stats(600.0D, 14.0D, 6.0D, 0.25D).m_22265_());
        event.put(RING_ARBITER.get(), stats(500.0D, 12.0D, 10.0D, 0.28D).m_22265_());
        event.put(CINDER_COLOSSUS.get(), stats(800.0D, 18.0D, 14.0D, 0.22D).m_22265_());
    }

    /**
     * Starts from Monster's base set and overrides the four given values. It then sets two fixed
     * values that all three bosses share. For example, the arbiter gets 500 health, 12 attack, 10
     * armor and 0.28 speed.
     */
    private static AttributeSupplier.Builder stats(double health, double attack, double armor, double speed) {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22281_, attack)
                .m_22268_(Attributes.f_22284_, armor)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }
}
