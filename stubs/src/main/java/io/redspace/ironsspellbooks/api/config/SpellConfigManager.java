// Stand-in for Iron's Spells' SpellConfigManager (not the real API): the per-spell settings read from the JSON files in config/irons_spellbooks/<namespace>/<spell>.json.
package io.redspace.ironsspellbooks.api.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.resources.ResourceLocation;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpellConfigManager {
    private static final SpellConfigManager INSTANCE = new SpellConfigManager();

    private final Map<ResourceLocation, DefaultConfig> configs = new HashMap<>();

    public static SpellConfigManager getInstance() { return INSTANCE; }

    /** The folder holding one subfolder of spell files per namespace. */
    public static File getSpellConfigDir() { return new File("config", "irons_spellbooks"); }

    /** handleServerConfigUpdate: reads every spell file again. */
    public synchronized void handleServerConfigUpdate() {
        configs.clear();
        File[] namespaces = getSpellConfigDir().listFiles(File::isDirectory);
        if (namespaces == null) return;
        for (File ns : namespaces) {
            File[] files = ns.listFiles((dir, name) -> name.endsWith(".json"));
            if (files == null) continue;
            for (File file : files) {
                try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    DefaultConfig c = new DefaultConfig();
                    if (json.has("irons_spellbooks:school")) c.schoolResource = ResourceLocation.m_135820_(json.get("irons_spellbooks:school").getAsString());
                    if (json.has("irons_spellbooks:enabled")) c.enabled = json.get("irons_spellbooks:enabled").getAsBoolean();
                    if (json.has("irons_spellbooks:max_level")) c.maxLevel = json.get("irons_spellbooks:max_level").getAsInt();
                    if (json.has("irons_spellbooks:min_rarity")) c.minRarity = SpellRarity.valueOf(json.get("irons_spellbooks:min_rarity").getAsString().toUpperCase(Locale.ROOT));
                    if (json.has("irons_spellbooks:cooldown_in_seconds")) c.cooldownInSeconds = json.get("irons_spellbooks:cooldown_in_seconds").getAsDouble();
                    if (json.has("irons_spellbooks:allow_crafting")) c.allowCrafting = json.get("irons_spellbooks:allow_crafting").getAsBoolean();
                    configs.put(new ResourceLocation(ns.getName(), file.getName().replaceFirst("\\.json$", "")), c);
                } catch (IOException | RuntimeException e) {
                    System.err.println("Iron's Spells: could not read spell config " + file + ": " + e);
                }
            }
        }
    }

    /** The settings read for the spell, or null when it has no file. */
    public synchronized DefaultConfig getSpellConfig(ResourceLocation spell) { return configs.get(spell); }
}
