// Stand-in for Minecraft's ModelManager (not the real game): the baked models by id; no model files are baked here, so only what was put in exists and everything else is the missing model.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelManager {
    private final BakedModel missingModel = new MissingModel();
    private final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();

    /** The live id-to-model map (what Forge's ModifyBakingResult hands to mods). */
    public Map<ResourceLocation, BakedModel> getBakedRegistry() { return bakedRegistry; }

    /** Forge: a model by plain id (models registered as additional). */
    public BakedModel getModel(ResourceLocation location) { return bakedRegistry.getOrDefault(location, missingModel); }

    public BakedModel m_119422_(ModelResourceLocation location) { return getModel(location); } // getModel

    public BakedModel m_119409_() { return missingModel; } // getMissingModel

    /** The model used when no model was baked for an id: no faces, no transforms. */
    private static final class MissingModel implements BakedModel {
        @Override
        public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) { return List.of(); }

        @Override
        public boolean m_7521_() { return false; }

        @Override
        public ItemTransforms m_7442_() { return ItemTransforms.f_111786_; }

        @Override
        public ItemOverrides m_7343_() { return ItemOverrides.f_111734_; }

        @Override
        public String toString() { return "missing model"; }
    }
}
