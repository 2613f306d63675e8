// Stand-in for Minecraft's EntityRendererProvider (not the real game): makes an entity's renderer from the shared client parts.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

/**
 * The stub's Context carries only the dispatcher, item renderer, resource manager and model set,
 * while the game's also gives renderers the block render dispatcher, item-in-hand renderer and
 * font.
 */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context); // create

    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final ItemRenderer itemRenderer;
        private final ResourceManager resourceManager;
        private final EntityModelSet modelSet;

        public Context(EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer, ResourceManager resourceManager,
                       EntityModelSet modelSet) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.itemRenderer = itemRenderer;
            this.resourceManager = resourceManager;
            this.modelSet = modelSet;
        }

        public EntityRenderDispatcher m_174022_() { return entityRenderDispatcher; } // getEntityRenderDispatcher

        public ItemRenderer m_174025_() { return itemRenderer; } // getItemRenderer

        public ResourceManager m_174026_() { return resourceManager; } // getResourceManager

        public ModelPart m_174023_(ModelLayerLocation layer) { return modelSet.m_171103_(layer); } // bakeLayer
    }
}
