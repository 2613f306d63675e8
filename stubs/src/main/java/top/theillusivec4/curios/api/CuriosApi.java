// Stand-in for the Curios API's CuriosApi (not the real API): each living entity's curio inventory, its slot types read from the data packs on the class path (data/<ns>/curios/slots and curios/entities).
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

public final class CuriosApi {
    /**
     * Inventories live only in this map while the entity is reachable and are not saved with the
     * entity, unlike Curios, which stores them with the entity's data.
     */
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
        // The slot data is read once from the class path and kept, while Curios reads it from data
        // packs at each reload.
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
        for (Map.Entry<ResourceLocation, JsonObject> file : ClassPathData.files("curios/slots").entrySet()) {
            String id = file.getKey().m_135815_();
            JsonObject json = file.getValue();
            int size = json.has("size") ? json.get("size").getAsInt() : 1;
            String operation = json.has("operation") ? json.get("operation").getAsString() : "SET";
            int old = slotSizes.getOrDefault(id, 0);
            slotSizes.put(id, switch (operation) {
                case "ADD" -> old + size;
                case "REMOVE" -> Math.max(0, old - size);
                default -> json.has("replace") && !json.get("replace").getAsBoolean() ? Math.max(old, size) : size;
            });
        }
        for (JsonObject json : ClassPathData.files("curios/entities").values()) {
            if (!json.has("entities") || !json.has("slots")) continue;
            for (JsonElement e : json.getAsJsonArray("entities")) {
                String entity = e.getAsString().contains(":") ? e.getAsString() : "minecraft:" + e.getAsString();
                Set<String> slots = entitySlots.computeIfAbsent(entity, k -> new LinkedHashSet<>());
                for (JsonElement s : json.getAsJsonArray("slots")) slots.add(s.getAsString());
            }
        }
    }
}
