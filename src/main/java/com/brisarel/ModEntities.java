/*
 * Declares the mod's entity types in one DeferredRegister under the "eternity" namespace. Each
 * type is built lazily by a supplier that chains builder calls and ends with an id string. Three
 * types use MobCategory.MISC and two use MobCategory.MONSTER. registerSpawnPlacements reads
 * GIANT_SCORPION through get(), so it can only run after the entity types exist in the registry.
 */
package com.brisarel;

import cn.ixvemex.generated.mod3fb5e4bf.common.entity.GiantScorpion;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    /**
     * Every entry below goes through this register, and its suppliers run when the registry is
     * filled, not when the class loads.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "eternity");

    /**
     * The id passed to the last builder call joins the "eternity" namespace with the name given to
     * register. This pattern holds for every entry here.
     */
    public static final RegistryObject<EntityType<LifeSeverProjectile>> LIFE_SEVER =
            ENTITIES.register("life_sever", () -> EntityType.Builder
                    .<LifeSeverProjectile>m_20704_(LifeSeverProjectile::new, MobCategory.MISC)
                    .m_20699_(1.6f, 1.6f)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20698_()
                    .m_20712_("eternity:life_sever"));

    public static final RegistryObject<EntityType<EnergyArrow>> ENERGY_ARROW =
            ENTITIES.register("energy_arrow", () -> EntityType.Builder
                    .<EnergyArrow>m_20704_(EnergyArrow::new, MobCategory.MISC)
                    .m_20699_(0.3f, 0.3f)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20698_()
                    .m_20712_("eternity:energy_arrow"));

    /**
     * The registry name is tapered_spear_projectile while the field is TAPERED_SPEAR, so id
     * lookups must use the longer name.
     */
    public static final RegistryObject<EntityType<TaperedSpearProjectile>> TAPERED_SPEAR =
            ENTITIES.register("tapered_spear_projectile", () -> EntityType.Builder
                    .<TaperedSpearProjectile>m_20704_(TaperedSpearProjectile::new, MobCategory.MISC)
                    .m_20699_(0.35f, 0.35f)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20698_()
                    .m_20712_("eternity:tapered_spear_projectile"));

    /**
     * Unlike the three MISC chains above, this one calls m_20719_ where they call m_20698_.
     */
    public static final RegistryObject<EntityType<ConvergenceEntity>> CONVERGENCE =
            ENTITIES.register("convergence", () -> EntityType.Builder
                    .<ConvergenceEntity>m_20704_(ConvergenceEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.2f, 2.6f)
                    .m_20702_(12)
                    .m_20717_(3)
                    .m_20719_()
                    .m_20712_("eternity:convergence"));

    /**
     * The only chain here that calls neither m_20698_ nor m_20719_.
     */
    public static final RegistryObject<EntityType<GiantScorpion>> GIANT_SCORPION =
            ENTITIES.register("giant_scorpion", () -> EntityType.Builder
                    .<GiantScorpion>m_20704_(GiantScorpion::new, MobCategory.MONSTER)
                    .m_20699_(2.6f, 1.6f)
                    .m_20702_(10)
                    .m_20717_(3)
                    .m_20712_("eternity:giant_scorpion"));

    /**
     * Gives the scorpion the ON_GROUND placement type, measured against the
     * MOTION_BLOCKING_NO_LEAVES heightmap, with GiantScorpion.checkSpawnRules as the predicate.
     * The get() call needs the entity type to be registered first.
     */
    public static void registerSpawnPlacements() {
        SpawnPlacements.m_21754_(GIANT_SCORPION.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, GiantScorpion::checkSpawnRules);
    }

    private ModEntities() {}
}
