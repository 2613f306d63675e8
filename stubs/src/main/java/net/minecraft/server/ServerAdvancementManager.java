// Stand-in for Minecraft's ServerAdvancementManager (not the real game): the advancements the data packs on the class path declare (data/<ns>/advancements/<path>.json), read when first asked for.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<Advancement>> advancements = new HashMap<>();

    /** getAdvancement: the advancement with that id, or null when no data declares it. */
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    /**
     * Reads the advancement's JSON: its "criteria" names and its "requirements" (groups of names);
     * without requirements every criterion is needed, each a group of its own.
     */
    private static Optional<Advancement> load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        ClassLoader loader = ServerAdvancementManager.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                List<String> criteria = json.has("criteria")
                        ? List.copyOf(json.getAsJsonObject("criteria").keySet()) : List.of();
                String[][] requirements;
                if (json.has("requirements")) {
                    JsonArray groups = json.getAsJsonArray("requirements");
                    requirements = new String[groups.size()][];
                    for (int i = 0; i < groups.size(); i++) {
                        JsonArray group = groups.get(i).getAsJsonArray();
                        requirements[i] = new String[group.size()];
                        for (int j = 0; j < group.size(); j++) {
                            requirements[i][j] = group.get(j).getAsString();
                        }
                    }
                } else {
                    requirements = new String[criteria.size()][];
                    for (int i = 0; i < criteria.size(); i++) {
                        requirements[i] = new String[]{criteria.get(i)};
                    }
                }
                return Optional.of(new Advancement(id, requirements));
            }
        } catch (IOException | RuntimeException e) {
            return Optional.empty();
        }
    }
}
