// Stand-in for Forge's GameData (not the real Forge): posts the registration events, registry by registry, on the mod buses.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    /** Called by the host after constructing the mods: one RegisterEvent per registry, on every mod bus. */
    public static void postRegisterEvents(Iterable<IEventBus> modBuses) {
        for (ResourceKey<? extends Registry<?>> key : RegistryManager.ACTIVE.getRegistryKeys()) {
            RegisterEvent event = new RegisterEvent(key);
            for (IEventBus bus : modBuses) bus.post(event);
        }
    }
}
