package com.brisarel;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's school of magic for Iron's Spells; the eternity spells belong to it. Touched only when
 * Iron's Spells is loaded (SpellbookCompat registers SCHOOLS on the mod bus).
 */
public final class ModSchools {

    public static final ResourceLocation ETERNITY_ID = new ResourceLocation("eternity", "eternity");

    public static final DeferredRegister<SchoolType> SCHOOLS =
            DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, "eternity");

    public static final RegistryObject<SchoolType> ETERNITY = SCHOOLS.register(ETERNITY_ID.m_135815_(),
            () -> new SchoolType(ETERNITY_ID, Component.m_237115_("school.eternity.eternity")));

    private ModSchools() {}
}
