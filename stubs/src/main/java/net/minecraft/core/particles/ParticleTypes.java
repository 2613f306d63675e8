// Stand-in for Minecraft's ParticleTypes (not the real game): the vanilla particle kinds the mod shows; each id is its field name, as this stand-in does not know the vanilla names.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_123745_ = simple("f_123745_");
    public static final SimpleParticleType f_123746_ = simple("f_123746_");
    public static final SimpleParticleType f_123747_ = simple("f_123747_");
    public static final SimpleParticleType f_123760_ = simple("f_123760_");
    public static final SimpleParticleType f_123767_ = simple("f_123767_");
    public static final SimpleParticleType f_123769_ = simple("f_123769_");
    public static final SimpleParticleType f_123772_ = simple("f_123772_");
    public static final SimpleParticleType f_123775_ = simple("f_123775_");
    public static final SimpleParticleType f_123789_ = simple("f_123789_");
    public static final SimpleParticleType f_123795_ = simple("f_123795_");
    public static final SimpleParticleType f_123796_ = simple("f_123796_");
    public static final SimpleParticleType f_123798_ = simple("f_123798_");
    public static final SimpleParticleType f_123809_ = simple("f_123809_");
    public static final SimpleParticleType f_123810_ = simple("f_123810_");
    public static final SimpleParticleType f_123813_ = simple("f_123813_");
    public static final SimpleParticleType f_123815_ = simple("f_123815_");
    public static final SimpleParticleType f_235902_ = simple("f_235902_");

    private ParticleTypes() {
    }

    /**
     * These types are not put into any registry, unlike the game's, which registers each one in
     * the particle type registry.
     */
    private static SimpleParticleType simple(String name) { return new SimpleParticleType(new ResourceLocation("minecraft", name)); }
}
