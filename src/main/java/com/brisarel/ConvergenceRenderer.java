/*
 * Renders ConvergenceEntity with ConvergenceModel baked from its layer and a single fixed texture.
 */
package com.brisarel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Convergence with its model layer.
 */
public class ConvergenceRenderer extends MobRenderer<ConvergenceEntity, ConvergenceModel> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("eternity", "textures/entity/convergence.png");

    public ConvergenceRenderer(EntityRendererProvider.Context context) {
        // 0.7F is the shadow radius passed to MobRenderer.
        super(context, new ConvergenceModel(context.m_174023_(ConvergenceModel.LAYER)), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(ConvergenceEntity entity) {
        // Every Convergence uses the same texture, whatever its state.
        return TEXTURE;
    }
}
