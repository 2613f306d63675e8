// Stand-in for Minecraft's ModelLayerLocation (not the real game): the id of a baked model layer (model id plus layer name).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

import java.util.Objects;

public final class ModelLayerLocation {
    private final ResourceLocation model;
    private final String layer;

    public ModelLayerLocation(ResourceLocation model, String layer) {
        this.model = model;
        this.layer = layer;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelLayerLocation other && model.equals(other.model) && layer.equals(other.layer);
    }

    @Override
    public int hashCode() { return Objects.hash(model, layer); }

    @Override
    public String toString() { return model + "#" + layer; }
}
