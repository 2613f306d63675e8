// Stand-in for Minecraft's ItemTransforms (not the real game): an item model's transform per display context.
package net.minecraft.client.renderer.block.model;

import net.minecraft.world.item.ItemDisplayContext;

import java.util.EnumMap;
import java.util.Map;

public class ItemTransforms {
    public static final ItemTransforms f_111786_ = new ItemTransforms(Map.of()); // NO_TRANSFORMS
    private final Map<ItemDisplayContext, ItemTransform> transforms;

    public ItemTransforms(Map<ItemDisplayContext, ItemTransform> transforms) {
        this.transforms = transforms.isEmpty() ? Map.of() : new EnumMap<>(transforms);
    }

    public ItemTransform m_269404_(ItemDisplayContext context) { return transforms.getOrDefault(context, ItemTransform.f_111754_); } // getTransform
}
