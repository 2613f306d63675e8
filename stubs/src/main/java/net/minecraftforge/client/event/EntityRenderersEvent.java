// Stand-in for Forge's EntityRenderersEvent (not the real Forge): mod-bus events to register layer definitions and entity renderers, and to add layers to built renderers.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public abstract class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() {}

    /** Layer definitions go to the client's model set and are built on its next reload. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
            Minecraft.m_91087_().m_167973_().register(layer, definition);
        }
    }

    /** Renderer providers go to the vanilla registry; renderers are made on the dispatcher's next reload. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            EntityRenderers.m_174036_(type, provider);
        }
    }

    /** Posted after the renderers are built, so layers can be added to them. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, EntityRenderer<? extends Player>> skinMap;

        /** skinMap: the player renderers by skin model name. */
        public AddLayers(Map<String, EntityRenderer<? extends Player>> skinMap) {
            this.skinMap = skinMap;
        }

        public Set<String> getSkins() { return skinMap.keySet(); }

        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<? extends Player>> R getSkin(String skinName) { return (R) skinMap.get(skinName); }
    }
}
