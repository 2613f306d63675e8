/*
 * Builds damage sources of the mod's tapered-spear damage type for a given attacker.
 */
package com.brisarel;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class TaperedDamage {

    public static final ResourceLocation ID = new ResourceLocation("eternity", "tapered_spear");

    private TaperedDamage() {
    }

    /**
     * Looks the type up by ID in the level's registries each call and uses the attacker as both
     * the direct and the causing entity.
     */
    public static DamageSource of(Level level, Entity attacker) {
        Holder<DamageType> type = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, ID));
        return new DamageSource(type, attacker, attacker);
    }
}
