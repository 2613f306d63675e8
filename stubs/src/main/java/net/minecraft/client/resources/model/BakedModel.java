// Stand-in for BakedModel (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
