// Stand-in for Minecraft's SimpleParticleType (not the real game): a particle kind with no options, named by its id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    SimpleParticleType(ResourceLocation id) { this.id = id; }

    @Override
    public String toString() { return id.toString(); }
}
