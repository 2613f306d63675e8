// Stand-in for the Curios API's CuriosApi (not the real API): each living entity's curio inventory, its slot types read from the data packs on the class path (data/<ns>/curios/slots and curios/entities).
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.stream.Stream;

public final class CuriosApi {
    private static final Map<LivingEntity, CurioInventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());
    private static Map<String, Integer> slotSizes;
    private static Map<String, Set<String>> entitySlots;

    private CuriosApi() {
    }

    /** The entity's curio inventory; empty for an entity given no slot types. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (entity == null) return LazyOptional.empty();
        Map<String, Integer> slots = slotsFor(entity);
        if (slots.isEmpty()) return LazyOptional.empty();
        CurioInventory inventory = INVENTORIES.computeIfAbsent(entity, e -> new CurioInventory(e, slots));
        return LazyOptional.of(() -> inventory);
    }

    /** The slot types (id -> size) the data gives the entity's type, by id. */
    private static synchronized Map<String, Integer> slotsFor(LivingEntity entity) {
        if (slotSizes == null) load();
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (type == null && entity instanceof Player) type = new ResourceLocation("minecraft", "player");
        Map<String, Integer> out = new TreeMap<>();
        if (type == null) return out;
        for (String id : entitySlots.getOrDefault(type.toString(), Set.of())) {
            Integer size = slotSizes.get(id);
            if (size != null && size > 0) out.put(id, size);
        }
        return out;
    }

    /** Reads every curios/slots/<id>.json (its "size", default 1) and curios/entities/*.json ("entities" get "slots"). */
    private static void load() {
        slotSizes = new LinkedHashMap<>();
        entitySlots = new LinkedHashMap<>();
        for (Path file : dataFiles("curios/slots")) {
            String id = file.getFileName().toString().replaceFirst("\\.json$", "");
            JsonObject json = read(file);
            if (json == null) continue;
            int size = json.has("size") ? json.get("size").getAsInt() : 1;
            String operation = json.has("operation") ? json.get("operation").getAsString() : "SET";
            int old = slotSizes.getOrDefault(id, 0);
            slotSizes.put(id, switch (operation) {
                case "ADD" -> old + size;
                case "REMOVE" -> Math.max(0, old - size);
                default -> json.has("replace") && !json.get("replace").getAsBoolean() ? Math.max(old, size) : size;
            });
        }
        for (Path file : dataFiles("curios/entities")) {
            JsonObject json = read(file);
            if (json == null || !json.has("entities") || !json.has("slots")) continue;
            for (JsonElement e : json.getAsJsonArray("entities")) {
                String entity = e.getAsString().contains(":") ? e.getAsString() : "minecraft:" + e.getAsString();
                Set<String> slots = entitySlots.computeIfAbsent(entity, k -> new LinkedHashSet<>());
                for (JsonElement s : json.getAsJsonArray("slots")) slots.add(s.getAsString());
            }
        }
    }

    private static JsonObject read(Path file) {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            System.err.println("Curios: could not read " + file + ": " + e);
            return null;
        }
    }

    /** The .json files under data/<any namespace>/<folder> in every class path root. */
    private static List<Path> dataFiles(String folder) {
        List<Path> out = new ArrayList<>();
        try {
            Enumeration<URL> roots = CuriosApi.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                Path data;
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    data = fs.getPath("/data");
                } else {
                    data = Path.of(uri);
                }
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.list(dir)) {
                            files.filter(p -> p.toString().endsWith(".json")).sorted().forEach(out::add);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Curios: could not list " + folder + ": " + e);
        }
        return out;
    }
}
