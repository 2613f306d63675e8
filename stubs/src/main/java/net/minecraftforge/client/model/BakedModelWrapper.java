// Stand-in for BakedModelWrapper (not the real thing): skeleton; members are added as the mod uses them.
package net.minecraftforge.client.model;

public abstract class BakedModelWrapper<T extends net.minecraft.client.resources.model.BakedModel> implements net.minecraft.client.resources.model.BakedModel {
}
