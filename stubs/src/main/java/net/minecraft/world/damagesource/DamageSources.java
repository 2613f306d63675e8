// Stand-in for Minecraft's DamageSources (not the real game): the level's factory of damage sources, built from its damage-type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
    }

    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.m_246971_(key), direct, causing);
    }

    /**
     * Builds a new source on each call, while Minecraft keeps one generic source per level and
     * returns that same one.
     */
    public DamageSource m_269264_() { return source(DamageTypes.GENERIC, null, null); } // generic

    public DamageSource m_287172_() { return source(DamageTypes.f_286979_, null, null); } // genericKill

    public DamageSource m_269341_() { return source(DamageTypes.f_268724_, null, null); } // fellOutOfWorld

    public DamageSource m_269425_() { return source(DamageTypes.MAGIC, null, null); } // magic

    public DamageSource m_269104_(Entity projectile, Entity owner) { return source(DamageTypes.INDIRECT_MAGIC, projectile, owner); } // indirectMagic

    public DamageSource m_269075_(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); } // playerAttack

    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); } // mobAttack

    public DamageSource m_269374_(Entity entity) { return source(DamageTypes.THORNS, entity, entity); } // thorns

    /**
     * Always uses the plain explosion type, while Minecraft takes the player-explosion type when
     * both entities are given.
     */
    public DamageSource m_269036_(Entity direct, Entity causing) { return source(DamageTypes.EXPLOSION, direct, causing); } // explosion
}
