// Stand-in for Iron's Spells' SpellRegistry (not the real API): the registry of spells, filled by the spell mods' deferred registers.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

import java.util.function.Supplier;

public class SpellRegistry {
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY = ResourceKey.m_135788_(new ResourceLocation("irons_spellbooks", "spells"));

    public static final Supplier<IForgeRegistry<AbstractSpell>> REGISTRY = () -> RegistryManager.ACTIVE.getRegistry(SPELL_REGISTRY_KEY);

    /** getSpell: the registered spell, or null. */
    public static AbstractSpell getSpell(ResourceLocation id) { return REGISTRY.get().getValue(id); }
}
