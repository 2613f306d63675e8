// Stand-in for Forge's ModConfig (not the real Forge): a registered config spec of one type; the host loads them.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

import java.util.ArrayList;
import java.util.List;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, modId + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml");
    }

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public static void register(ModConfig config) { CONFIGS.add(config); }

    public static List<ModConfig> all() { return CONFIGS; }

    public Type getType() { return type; }

    public ForgeConfigSpec getSpec() { return spec; }

    public String getModId() { return modId; }

    /** The config's file name, by default <modid>-<type>.toml. */
    public String getFileName() { return fileName; }
}
