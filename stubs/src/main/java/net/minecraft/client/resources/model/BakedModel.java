// Stand-in for Minecraft's BakedModel (not the real game): a baked model's quads, transforms and overrides, with Forge's render-pass hooks.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import java.util.List;

public interface BakedModel {
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random); // getQuads

    boolean m_7521_(); // isCustomRenderer

    ItemTransforms m_7442_(); // getTransforms

    ItemOverrides m_7343_(); // getOverrides

    /** Forge: applies this model's transform for the context and returns the model to draw. */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) {
        m_7442_().m_269404_(context).m_111763_(leftHand, pose);
        return this;
    }

    /** Forge: the models drawn for a stack, in order. */
    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) { return List.of(this); }

    /** Forge: the render types a pass draws with (translucent entity items by default). */
    default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        return List.of(RenderType.m_110473_(net.minecraft.client.renderer.texture.TextureAtlas.f_118259_));
    }
}
