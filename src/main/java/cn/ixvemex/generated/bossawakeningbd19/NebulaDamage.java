/*
 * Builds damage sources of the "eternity:nebula_wither" type and computes an extra damage term
 * proportional to the target's m_21233_.
 */
package cn.ixvemex.generated.bossawakeningbd19;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class NebulaDamage {
    public static final ResourceLocation ID = new ResourceLocation("eternity", "nebula_wither");

    private NebulaDamage() {
    }

    /**
     * Looks the type up through the level's registry access on every call. direct is the entity
     * that delivers the hit and causing is the one credited; NebulaSkull passes itself and its
     * boss.
     */
    public static DamageSource of(Level level, Entity direct, Entity causing) {
        Holder.Reference<DamageType> type = level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, ID));
        return new DamageSource(type, direct, causing);
    }

    /**
     * Returns 2% of m_21233_, or 3% when unleashed: 40 gives 0.8 or 1.2.
     */
    public static float floorBonus(LivingEntity target, boolean unleashed) {
        return (float) (target.m_21233_() * (unleashed ? 0.03D : 0.02D));
    }
}
