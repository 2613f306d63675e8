package com.brisarel;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.AbstractArrow;

/**
 * The mod's renderer for the vanilla arrow. Nothing in the tree says how it differs from the
 * vanilla one, so it keeps the vanilla arrow texture and draws nothing of its own.
 */
public class EternityArrowRenderer extends EntityRenderer<AbstractArrow> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/projectiles/arrow.png");

    public EternityArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(AbstractArrow entity) {
        return TEXTURE;
    }
}
