// Stand-in for Minecraft's ItemModelShaper (not the real game): finds an item's model by its registry id (variant "inventory").
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ItemModelShaper {
    private final ModelManager modelManager;

    public ItemModelShaper(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel m_109406_(ItemStack stack) { // getItemModel
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return id == null ? modelManager.m_119409_() : modelManager.m_119422_(new ModelResourceLocation(id, "inventory"));
    }

    public ModelManager m_109393_() { return modelManager; } // getModelManager
}
