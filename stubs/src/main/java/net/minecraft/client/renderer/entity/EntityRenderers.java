// Stand-in for Minecraft's EntityRenderers (not the real game): the registered renderer providers per entity type, and the player renderers by skin model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private EntityRenderers() {}

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) { // register
        PROVIDERS.put(type, provider);
    }

    /** Builds one renderer per registered type; a provider that throws names its type. */
    public static Map<EntityType<?>, EntityRenderer<?>> m_174049_(EntityRendererProvider.Context context) { // createEntityRenderers
        Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        PROVIDERS.forEach((type, provider) -> {
            try {
                renderers.put(type, provider.m_174009_(context));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Failed to create model for " + type, e);
            }
        });
        return renderers;
    }

    public static Map<String, EntityRenderer<? extends Player>> m_174051_(EntityRendererProvider.Context context) { // createPlayerRenderers
        Map<String, EntityRenderer<? extends Player>> renderers = new LinkedHashMap<>();
        renderers.put("default", new PlayerRenderer(context, false));
        renderers.put("slim", new PlayerRenderer(context, true));
        return renderers;
    }
}
