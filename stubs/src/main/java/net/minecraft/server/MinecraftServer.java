// Stand-in for Minecraft's MinecraftServer (not the real game): the integrated server with its commands, levels, players, rules and tick loop (Forge's tick events, scheduled tasks).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ClassPathData;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

public class MinecraftServer implements Executor {
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameRules gameRules = new GameRules();
    private final Queue<TickTask> pendingTasks = new ArrayDeque<>();
    private final LootDataManager lootData = new LootDataManager();
    private final RegistryAccess registryAccess = createRegistryAccess();
    private Difficulty difficulty = Difficulty.NORMAL;
    private final long seed;
    private int tickCount;

    /** A world with seed 0. */
    public MinecraftServer() { this(0L); }

    public MinecraftServer(long seed) { this.seed = seed; }

    public Commands m_129892_() { return commands; } // getCommands

    public int m_129921_() { return tickCount; } // getTickCount

    public PlayerList m_6846_() { return playerList; } // getPlayerList

    public ServerAdvancementManager m_129889_() { return advancements; } // getAdvancements

    public GameRules m_129900_() { return gameRules; } // getGameRules

    public LootDataManager m_278653_() { return lootData; } // getLootData

    public RegistryAccess m_206579_() { return registryAccess; } // registryAccess

    /**
     * The world's data registries as the game builds them from the data packs: here the damage
     * types, the vanilla ones and each data/<ns>/damage_type/<path>.json on the class path, with
     * their tags (data/<ns>/tags/damage_type) bound to the entries.
     */
    public static RegistryAccess createRegistryAccess() {
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_);
        DamageTypes.m_268872_(damageTypes::register);
        ClassPathData.files("damage_type").forEach((id, json) -> damageTypes.register(
            ResourceKey.m_135785_(Registries.f_268580_, id),
            new DamageType(json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F)));
        Map<ResourceLocation, JsonObject> tagFiles = ClassPathData.files("tags/damage_type");
        Map<ResourceKey<DamageType>, List<TagKey<DamageType>>> tagsOf = new HashMap<>();
        Set<ResourceLocation> tagIds = new HashSet<>(tagFiles.keySet());
        for (String vanilla : List.of("bypasses_invulnerability", "bypasses_resistance", "bypasses_armor")) {
            tagIds.add(new ResourceLocation("minecraft", vanilla));
        }
        for (ResourceLocation tagId : tagIds) {
            TagKey<DamageType> tag = TagKey.m_203882_(Registries.f_268580_, tagId);
            for (ResourceKey<DamageType> member : tagMembers(tagId, tagFiles, new HashSet<>())) {
                tagsOf.computeIfAbsent(member, k -> new ArrayList<>()).add(tag);
            }
        }
        tagsOf.forEach((key, tags) -> damageTypes.m_246971_(key).bindTags(tags));
        return new RegistryAccess.ImmutableRegistryAccess(List.of(damageTypes));
    }

    /** A tag's entries: its vanilla ones, then its file's "values" ("#ns:tag" names another tag). */
    private static Set<ResourceKey<DamageType>> tagMembers(ResourceLocation tagId, Map<ResourceLocation, JsonObject> files, Set<ResourceLocation> seen) {
        Set<ResourceKey<DamageType>> out = new LinkedHashSet<>();
        if (!seen.add(tagId)) return out;
        if (tagId.m_135827_().equals("minecraft")) out.addAll(DamageTypes.vanillaTag(tagId.m_135815_()));
        JsonObject file = files.get(tagId);
        if (file == null || !file.has("values")) return out;
        for (JsonElement value : file.getAsJsonArray("values")) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) out.addAll(tagMembers(new ResourceLocation(entry.substring(1)), files, seen));
            else out.add(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(entry)));
        }
        return out;
    }

    /** The world's difficulty, which every level reports. */
    public Difficulty difficulty() { return difficulty; }

    public void m_129827_(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; } // setDifficulty

    /** The world seed, which every level reports. */
    public long seed() { return seed; }

    // ---- levels ----

    /** The host's part of createLevels: builds the dimension's level (once) and posts Forge's LevelEvent.Load. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel existing = levels.get(dimension);
        if (existing != null) return existing;
        ServerLevel level = new ServerLevel(this, dimension);
        levels.put(dimension, level);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld: null until it is created

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); } // getLevel: null when absent

    public Iterable<ServerLevel> m_129785_() { return List.copyOf(levels.values()); } // getAllLevels

    // ---- the tick loop ----

    /** tickServer: one game tick, between Forge's ServerTickEvent START and END; then the queued tasks run. */
    public void m_5705_() {
        BooleanSupplier haveTime = () -> true;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        m_5703_(haveTime);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        runQueuedTasks();
    }

    /** tickChildren: each level's tick, between Forge's LevelTickEvent START and END. */
    public void m_5703_(BooleanSupplier haveTime) {
        for (ServerLevel level : List.copyOf(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.m_8793_(haveTime);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
    }

    /** execute: on the server thread (the only thread here) the task runs at once. */
    @Override
    public void execute(Runnable task) { task.run(); }

    /** tell: queues a task for the server thread; it runs after the current (or next) tick. */
    public void m_6937_(TickTask task) { pendingTasks.add(task); }

    /**
     * The server's idle time after a tick: the queued tasks run in order (the game runs a TickTask once time
     * is left or its tick is past, and time is always left here). Tasks queued meanwhile wait for the next tick.
     */
    private void runQueuedTasks() {
        for (int n = pendingTasks.size(); n > 0; n--) {
            TickTask task = pendingTasks.poll();
            if (task != null) task.run();
        }
    }
}
