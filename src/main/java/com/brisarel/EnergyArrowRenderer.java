package com.brisarel;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The renderer of the energy arrow. The tree holds no model or art for it, so it draws nothing of its own and
 * only names the texture.
 */
public class EnergyArrowRenderer extends EntityRenderer<EnergyArrow> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("eternity", "textures/entity/energy_arrow.png");

    public EnergyArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(EnergyArrow entity) {
        return TEXTURE;
    }
}
