// Stand-in for Forge's BakedModelWrapper (not the real Forge): a baked model that delegates everything to the model it wraps.
package net.minecraftforge.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import java.util.List;

/**
 * This stub forwards only the methods below, unlike Forge's wrapper, which also forwards the
 * particle icon and the ambient-occlusion, gui-3d and block-light queries.
 */
public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
    protected final T originalModel;

    public BakedModelWrapper(T originalModel) {
        this.originalModel = originalModel;
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) { return originalModel.m_213637_(state, side, random); }

    @Override
    public boolean m_7521_() { return originalModel.m_7521_(); }

    @Override
    public ItemTransforms m_7442_() { return originalModel.m_7442_(); }

    @Override
    public ItemOverrides m_7343_() { return originalModel.m_7343_(); }

    @Override
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) {
        return originalModel.applyTransform(context, pose, leftHand);
    }

    @Override
    public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) { return originalModel.getRenderPasses(stack, fabulous); }

    @Override
    public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) { return originalModel.getRenderTypes(stack, fabulous); }
}
