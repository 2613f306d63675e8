// Stand-in for Minecraft's FluidTags (not the real game): the vanilla fluid tag the mod checks; membership comes from the fluids' holders.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    private static final ResourceKey<Registry<Fluid>> FLUID_REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "fluid"));

    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(FLUID_REGISTRY, new ResourceLocation("minecraft", "water")); // WATER

    private FluidTags() {
    }
}
