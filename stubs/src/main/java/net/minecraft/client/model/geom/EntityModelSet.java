// Stand-in for Minecraft's EntityModelSet (not the real game): the registered model layer definitions, baked into part trees on demand.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class EntityModelSet implements ResourceManagerReloadListener {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions = new LinkedHashMap<>();
    private Map<ModelLayerLocation, LayerDefinition> roots = Map.of();

    /** Forge's layer registration: the definition is built on the next reload. */
    public void register(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
        if (definitions.putIfAbsent(layer, definition) != null) throw new IllegalArgumentException("Duplicate layer " + layer);
    }

    public ModelPart m_171103_(ModelLayerLocation layer) { // bakeLayer
        LayerDefinition definition = roots.get(layer);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
        return definition.m_171564_();
    }

    /** Builds every registered layer definition once. */
    @Override
    public void m_6213_(ResourceManager resourceManager) { // onResourceManagerReload
        Map<ModelLayerLocation, LayerDefinition> built = new LinkedHashMap<>();
        definitions.forEach((layer, supplier) -> built.put(layer, supplier.get()));
        roots = built;
    }
}
