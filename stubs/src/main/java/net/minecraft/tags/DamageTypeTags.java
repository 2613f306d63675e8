// Stand-in for Minecraft's DamageTypeTags (not the real game): the vanilla damage-type tags the mod checks; membership comes from the damage types' holders.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability"); // BYPASSES_INVULNERABILITY
    public static final TagKey<DamageType> f_268524_ = create("is_projectile"); // IS_PROJECTILE
    public static final TagKey<DamageType> f_268549_ = create("is_fall"); // IS_FALL

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String name) { return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", name)); }
}
