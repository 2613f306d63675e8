// Stand-in for Forge's ModLoadingContext (not the real Forge): the active mod's id, bus and registered configs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    private String activeModId = "minecraft";
    private IEventBus modEventBus;

    /** Called by the host before it constructs a mod. */
    public void setActive(String modId, IEventBus bus) {
        activeModId = modId;
        modEventBus = bus;
    }

    public String getActiveNamespace() { return activeModId; }

    public IEventBus getModEventBus() { return modEventBus; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ModConfig.register(new ModConfig(type, spec, activeModId));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModConfig.register(new ModConfig(type, spec, activeModId, fileName));
    }
}
