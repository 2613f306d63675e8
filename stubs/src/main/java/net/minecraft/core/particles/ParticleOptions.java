// Stand-in for Minecraft's ParticleOptions (not the real game): what kind of particle to show (nothing is drawn here).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
