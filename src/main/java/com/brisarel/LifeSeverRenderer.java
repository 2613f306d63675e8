package com.brisarel;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The renderer of the Life Sever wave. The tree holds no model or art for it, so it draws nothing of its own and
 * only names the texture.
 */
public class LifeSeverRenderer extends EntityRenderer<LifeSeverProjectile> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("eternity", "textures/entity/life_sever.png");

    public LifeSeverRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(LifeSeverProjectile entity) {
        return TEXTURE;
    }
}
