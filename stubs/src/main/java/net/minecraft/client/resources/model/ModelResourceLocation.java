// Stand-in for Minecraft's ModelResourceLocation (not the real game): a model id with its variant.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        this.variant = variant;
    }

    public String m_119448_() { return variant; } // getVariant

    @Override
    public String toString() { return super.toString() + "#" + variant; }
}
