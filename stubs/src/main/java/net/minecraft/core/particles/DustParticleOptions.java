// Stand-in for DustParticleOptions (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.core.particles;

public class DustParticleOptions implements ParticleOptions {
}
