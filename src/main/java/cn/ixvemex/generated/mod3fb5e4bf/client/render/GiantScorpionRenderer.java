package cn.ixvemex.generated.mod3fb5e4bf.client.render;

import cn.ixvemex.generated.mod3fb5e4bf.common.entity.GiantScorpion;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The giant scorpion's renderer. The tree holds no model for it, so it draws nothing of its own
 * and only names the texture.
 */
public class GiantScorpionRenderer extends EntityRenderer<GiantScorpion> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("eternity", "textures/entity/giant_scorpion.png");

    public GiantScorpionRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(GiantScorpion entity) {
        return TEXTURE;
    }
}
