// Stand-in for Iron's Spells' ParticleHelper (not the real mod): the particle options the mod reads.
package io.redspace.ironsspellbooks.util;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import org.joml.Vector3f;

public class ParticleHelper {
    /** A violet dust, as the stand-in for Iron's unstable ender particle. */
    public static final ParticleOptions UNSTABLE_ENDER = new DustParticleOptions(new Vector3f(0.5F, 0.1F, 0.8F), 1.0F);
}
