// Stand-in for the game's tag loading (not the real game): reads data/<ns>/tags/<registry>/<path>.json from the class path.
package net.minecraftforge.registries;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class TagLoader<V> implements ITagManager<V> {
    /** Registries whose tag folders are plural in this game version. */
    private static final Set<String> PLURAL = Set.of("block", "item", "entity_type", "fluid", "game_event");

    private final ForgeRegistry<V> registry;
    private final Map<ResourceLocation, Set<V>> loaded = new HashMap<>();

    TagLoader(ForgeRegistry<V> registry) { this.registry = registry; }

    @Override
    public synchronized ITag<V> getTag(TagKey<V> key) {
        Set<V> values = resolve(key.f_203868_(), new HashSet<>());
        return new ITag<>() {
            @Override
            public TagKey<V> getKey() { return key; }

            @Override
            public boolean isEmpty() { return values.isEmpty(); }

            @Override
            public boolean contains(V value) { return values.contains(value); }

            @Override
            public Iterator<V> iterator() { return Collections.unmodifiableSet(values).iterator(); }
        };
    }

    private String folder() {
        ResourceLocation id = registry.getRegistryName();
        String path = PLURAL.contains(id.m_135815_()) && id.m_135827_().equals("minecraft") ? id.m_135815_() + "s" : id.m_135815_();
        return id.m_135827_().equals("minecraft") ? path : id.m_135827_() + "/" + path;
    }

    private Set<V> resolve(ResourceLocation tag, Set<ResourceLocation> visiting) {
        Set<V> cached = loaded.get(tag);
        if (cached != null) return cached;
        if (!visiting.add(tag)) throw new IllegalStateException("Tag " + tag + " includes itself in " + registry.getRegistryName());
        Set<V> values = new LinkedHashSet<>();
        String file = "data/" + tag.m_135827_() + "/tags/" + folder() + "/" + tag.m_135815_() + ".json";
        try {
            Enumeration<URL> urls = TagLoader.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (Reader in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    // Files merge in class-path order, so replace drops what earlier-found files
                    // gave, whereas the game applies data packs by priority.
                    if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                    for (JsonElement entry : json.getAsJsonArray("values")) {
                        boolean required = true;
                        String id;
                        if (entry.isJsonObject()) {
                            id = entry.getAsJsonObject().get("id").getAsString();
                            if (entry.getAsJsonObject().has("required")) required = entry.getAsJsonObject().get("required").getAsBoolean();
                        } else {
                            id = entry.getAsString();
                        }
                        if (id.startsWith("#")) {
                            // A referenced tag with no file adds nothing and the outer tag still
                            // loads, and the reference's required flag is not read; in the game a
                            // missing required tag reference makes the outer tag fail to load.
                            values.addAll(resolve(new ResourceLocation(id.substring(1)), visiting));
                        } else if (registry.containsKey(new ResourceLocation(id))) {
                            values.add(registry.getValue(new ResourceLocation(id)));
                        } else if (required) {
                            // As the game does, a tag naming a missing required entry fails to load: it stays empty.
                            System.err.println("Couldn't load tag " + tag + " of " + registry.getRegistryName() + ": missing entry " + id);
                            visiting.remove(tag);
                            loaded.put(tag, Set.of());
                            return Set.of();
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        visiting.remove(tag);
        loaded.put(tag, values);
        return values;
    }
}
