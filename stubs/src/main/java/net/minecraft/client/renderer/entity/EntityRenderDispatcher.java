// Stand-in for Minecraft's EntityRenderDispatcher (not the real game): holds the camera and the built renderers and finds an entity's renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

import java.util.Map;

public class EntityRenderDispatcher implements ResourceManagerReloadListener {
    public Camera f_114358_ = new Camera(); // camera
    private final ItemRenderer itemRenderer;
    private final EntityModelSet entityModels;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private Map<String, EntityRenderer<? extends Player>> playerRenderers = Map.of();
    private EntityRendererProvider.Context context;

    public EntityRenderDispatcher(ItemRenderer itemRenderer, EntityModelSet entityModels) {
        this.itemRenderer = itemRenderer;
        this.entityModels = entityModels;
    }

    /** Rebuilds every renderer from the registered providers and the baked model layers. */
    @Override
    public void m_6213_(ResourceManager resourceManager) { // onResourceManagerReload
        context = new EntityRendererProvider.Context(this, itemRenderer, resourceManager, entityModels);
        renderers = EntityRenderers.m_174049_(context);
        playerRenderers = EntityRenderers.m_174051_(context);
    }

    /** Forge: the player renderers by skin model name ("default", "slim"). */
    public Map<String, EntityRenderer<? extends Player>> getSkinMap() { return playerRenderers; }

    /** The entity's renderer; entities without a registered renderer get one that draws nothing. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { // getRenderer
        EntityRenderer<?> renderer = entity instanceof AbstractClientPlayer ? playerRenderers.get("default")
                : renderers.get(entity.m_6095_());
        if (renderer == null) renderer = new NothingRenderer(context != null ? context : new EntityRendererProvider.Context(this,
                itemRenderer, null, entityModels));
        return (EntityRenderer<? super T>) renderer;
    }

    public Quaternionf m_253208_() { return f_114358_.m_253121_(); } // cameraOrientation

    public double m_114471_(Entity entity) { return f_114358_.m_90583_().m_82557_(entity.m_20182_()); } // distanceToSqr

    private static final class NothingRenderer extends EntityRenderer<Entity> {
        NothingRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(Entity entity) { return new ResourceLocation("textures/misc/unknown.png"); }
    }
}
