// Stand-in for ModelLayerLocation (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
