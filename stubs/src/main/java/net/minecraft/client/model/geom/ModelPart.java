// Stand-in for ModelPart (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.model.geom;

public class ModelPart {
}
