// Stand-in for LayerDefinition (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
}
