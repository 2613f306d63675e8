// Stand-in for Forge's ModelEvent (not the real Forge): mod-bus events to ask for extra models and to change the baked models.
package net.minecraftforge.client.event;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import java.util.Map;
import java.util.Set;

public abstract class ModelEvent extends Event {
    protected ModelEvent() {}

    /** The id-to-model map after baking; listeners may replace or wrap entries. */
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public ModifyBakingResult(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() { return models; }
    }

    /** Models to load besides the item and block models. */
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models;

        public RegisterAdditional(Set<ResourceLocation> models) {
            this.models = models;
        }

        public void register(ResourceLocation model) { models.add(model); }
    }
}
