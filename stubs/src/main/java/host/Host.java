// The host example (not the real game): constructs the mods on the class path with their buses, registers their
// subscribers, fires the lifecycle events, then runs typed chat commands and prints their feedback.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.DeferredWorkQueue;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Host {
    private static Host instance;

    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private final MinecraftServer server = new MinecraftServer();
    private ServerPlayer player;
    private Consumer<String> out = System.out::println;

    /** Starts the host once per JVM (the game's state is global) and returns it. */
    public static synchronized Host start() {
        if (instance == null) {
            instance = new Host();
            instance.load();
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        Host host = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) host.run(line.strip()).forEach(System.out::println);
        }
    }

    /** Runs one line as typed in chat and returns what it printed: feedback, failures and chat. */
    public synchronized List<String> run(String line) {
        List<String> lines = new ArrayList<>();
        Consumer<String> previous = out;
        out = lines::add;
        try {
            server.m_129892_().m_230957_(operator(), line);
        } finally {
            out = previous;
        }
        return lines;
    }

    /** The operator player's command source, with its feedback printed. */
    private CommandSourceStack operator() {
        CommandSource chat = message -> out.accept(message.getString());
        return new CommandSourceStack(chat, player.m_20182_(), new Vec2(player.m_146909_(), player.m_146908_()),
            player.m_284548_(), 4, player.m_7755_().getString(), player.m_5446_(), server, player);
    }

    public MinecraftServer server() { return server; }

    public ServerPlayer player() { return player; }

    private void load() {
        // Always the client dist, as in single player, so subscribers limited to the dedicated
        // server are never registered.
        FMLEnvironment.dist = Dist.CLIENT;
        List<Class<?>> classes = scanClassPath();
        // The game, and the other mods whose APIs the stand-ins provide.
        for (String present : List.of("minecraft", "curios", "irons_spellbooks", "tacz")) {
            // These get containers only, with no bus and no construction, so their @Mod classes
            // and MOD-bus subscribers are skipped.
            ModList.get().add(new ModContainer(modInfo(present, "0")));
        }
        // Like Forge, Forge itself and each mod that a mods.toml declares is loaded: its bus, its
        // container, and its @Mod class, constructed with that bus active.
        loadMod("forge", "47.0.0", classes);
        for (Map.Entry<String, String> mod : declaredMods().entrySet()) {
            loadMod(mod.getKey(), mod.getValue(), classes);
        }
        for (Class<?> cls : classes) {
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            String modId = sub.modid().isEmpty() ? modIdOf(cls) : sub.modid();
            // Like Forge, a subscriber is registered only for a mod that is loaded, and only on its dist.
            if (!modBuses.containsKey(modId) || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBuses.get(modId) : MinecraftForge.EVENT_BUS).register(cls);
        }
        // The mod-bus events in Forge's order: registration, attribute creation, config loading,
        // common then client setup (with the work they enqueue).
        GameData.postRegisterEvents(modBuses.values());
        ForgeHooks.modifyAttributes(modBuses.values());
        ModConfig.all().forEach(config -> config.getSpec().load());
        postToMods(new FMLCommonSetupEvent());
        DeferredWorkQueue.runTasks();
        postToMods(new FMLClientSetupEvent());
        DeferredWorkQueue.runTasks();
        loadClient();
        // The server: about to start, its command tree, the overworld, starting and started.
        ServerLifecycleHooks.handleServerAboutToStart(server);
        registerHostCommands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        ServerLevel overworld = server.createLevel(Level.f_46428_);
        // Each dimension the data packs declare (data/<ns>/dimension/<path>.json) gets its level.
        for (ResourceLocation dimension : ClassPathData.files("dimension").keySet()) {
            server.createLevel(ResourceKey.m_135785_(Registries.f_256858_, dimension));
        }
        ServerLifecycleHooks.handleServerStarting(server);
        ServerLifecycleHooks.handleServerStarted(server);
        // One operator player logs in; what the game tells the player is printed.
        player = new ServerPlayer(server, overworld, Player.offlineProfile("Dev"));
        player.setMessageSink((message, actionBar) -> out.accept((actionBar ? "[action bar] " : "") + message.getString()));
        server.m_6846_().m_11261_(player);
    }

    /**
     * The client's resource load: the registration events, then each layer definition and each
     * entity renderer built once. Nothing is drawn here, and textures and shaders are not shipped,
     * so a step that fails is reported on standard error and the rest goes on.
     */
    private void loadClient() {
        Minecraft mc = Minecraft.m_91087_();
        clientStep("layer definitions", () -> postToMods(new EntityRenderersEvent.RegisterLayerDefinitions()));
        clientStep("renderers", () -> postToMods(new EntityRenderersEvent.RegisterRenderers()));
        clientStep("reload listeners", () -> postToMods(new RegisterClientReloadListenersEvent(new ArrayList<>())));
        clientStep("shaders", () -> postToMods(new RegisterShadersEvent(mc.m_91098_(), new ArrayList<>())));
        clientStep("dimension effects", () -> postToMods(new RegisterDimensionSpecialEffectsEvent(new HashMap<>())));
        clientStep("additional models", () -> postToMods(new ModelEvent.RegisterAdditional(new HashSet<>())));
        clientStep("baked models", () -> postToMods(new ModelEvent.ModifyBakingResult(mc.m_91304_().getBakedRegistry())));
        clientStep("model layers", () -> mc.m_167973_().m_6213_(mc.m_91098_()));
        clientStep("entity renderers", () -> mc.m_91290_().m_6213_(mc.m_91098_()));
        clientStep("render layers", () -> postToMods(new EntityRenderersEvent.AddLayers(mc.m_91290_().getSkinMap())));
    }

    private static void clientStep(String what, Runnable step) {
        try {
            step.run();
        } catch (RuntimeException | LinkageError e) {
            System.err.println("[host] client " + what + " failed: " + e);
        }
    }

    private void postToMods(net.minecraftforge.eventbus.api.Event event) {
        modBuses.values().forEach(bus -> bus.post(event));
    }

    /** The mod whose files hold the class: the only one here, or the first loaded. */
    private String modIdOf(Class<?> cls) {
        // The class is not looked at: the result is the first key of modBuses, which is forge once
        // load has begun. Forge instead takes the id from the mod file that holds the class.
        return modBuses.isEmpty() ? "" : modBuses.keySet().iterator().next();
    }

    private void loadMod(String modId, String version, List<Class<?>> classes) {
        IEventBus bus = new EventBus();
        modBuses.put(modId, bus);
        ModList.get().add(new ModContainer(modInfo(modId, version)));
        ModLoadingContext.get().setActive(modId, bus);
        try {
            for (Class<?> cls : classes) {
                Mod mod = cls.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) cls.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("constructing mod " + modId, e.getCause() != null ? e.getCause() : e);
        } finally {
            ModLoadingContext.get().setActive("minecraft", null);
        }
    }

    /** modId to version of every [[mods]] entry in the META-INF/mods.toml files on the class path. */
    private static Map<String, String> declaredMods() {
        Map<String, String> mods = new LinkedHashMap<>();
        Pattern entry = Pattern.compile("\\[\\[mods]]\\s*\\n(?:[^\\[]*?)modId\\s*=\\s*\"([^\"]+)\"(?:[^\\[]*?)version\\s*=\\s*\"([^\"]+)\"");
        try {
            for (URL url : Collections.list(Host.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    Matcher m = entry.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) mods.put(m.group(1), m.group(2));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    private static IModInfo modInfo(String modId, String version) {
        ArtifactVersion artifactVersion = new DefaultArtifactVersion(version);
        return new IModInfo() {
            @Override
            public String getModId() { return modId; }

            @Override
            public ArtifactVersion getVersion() { return artifactVersion; }
        };
    }

    /** A namespaced id, as typed ("zombie" means minecraft:zombie). */
    private static final ArgumentType<ResourceLocation> ID = reader -> {
        ResourceLocation id = ResourceLocation.m_135820_(reader.readUnquotedString());
        if (id == null) throw new CommandSyntaxException("Invalid id");
        return id;
    };

    /** The vanilla commands that the jobs need, and the player's own actions, on the operator player. */
    private void registerHostCommands() {
        CommandDispatcher<CommandSourceStack> d = server.m_129892_().m_82094_();
        // Unlike the game, where client ticks run on their own loop, each server tick here is
        // followed by a client tick start and end on the Forge bus, so N ticks give N of each.
        d.register(Commands.m_82127_("tick")
            .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1)).executes(ctx -> {
                int ticks = IntegerArgumentType.getInteger(ctx, "ticks");
                for (int i = 0; i < ticks; i++) {
                    server.m_5705_();
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                }
                return feedback(ctx.getSource(), "Ran " + ticks + " ticks", ticks);
            })));
        // Only the literal @s is accepted, with no item data, where vanilla's give takes any
        // target selector.
        d.register(Commands.m_82127_("give").then(Commands.m_82127_("@s").then(Commands.m_82129_("item", ID)
            .executes(ctx -> give(ctx.getSource(), ctx.getArgument("item", ResourceLocation.class), 1))
            .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 6400)).executes(ctx ->
                give(ctx.getSource(), ctx.getArgument("item", ResourceLocation.class), IntegerArgumentType.getInteger(ctx, "count")))))));
        d.register(Commands.m_82127_("summon").then(Commands.m_82129_("entity", ID).executes(ctx -> {
            ResourceLocation id = ctx.getArgument("entity", ResourceLocation.class);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.containsKey(id) ? ForgeRegistries.ENTITY_TYPES.getValue(id) : null;
            Entity entity = type == null ? null : type.m_20615_(player.m_9236_());
            if (entity == null) return failure(ctx.getSource(), "Unable to summon entity " + id);
            // Two blocks in front of the player, as a summon at the player's feet would overlap it.
            entity.m_6034_(player.m_20185_() + 2.0D, player.m_20186_(), player.m_20189_());
            if (entity instanceof Mob mob) {
                mob.m_6518_(player.m_284548_(), player.m_284548_().m_6436_(mob.m_20183_()), MobSpawnType.COMMAND, null, null);
            }
            if (!player.m_9236_().m_7967_(entity)) return failure(ctx.getSource(), "Unable to summon entity " + id);
            return feedback(ctx.getSource(), "Summoned new " + entity.m_7755_().getString(), 1);
        })));
        // Unlike vanilla's selector form, this kills every living entity of exactly that type id
        // within 64 blocks of the player's bounding box.
        d.register(Commands.m_82127_("kill").then(Commands.m_82129_("type", ID).executes(ctx -> {
            ResourceLocation id = ctx.getArgument("type", ResourceLocation.class);
            List<LivingEntity> killed = nearby(LivingEntity.class, 64.0D).stream()
                .filter(e -> id.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()))).toList();
            killed.forEach(Entity::m_6074_);
            return feedback(ctx.getSource(), "Killed " + killed.size() + " entities", killed.size());
        })));
        // Unlike vanilla, seconds and amplifier are both required (seconds times 20 gives ticks),
        // and particles cannot be hidden.
        d.register(Commands.m_82127_("effect").then(Commands.m_82127_("give").then(Commands.m_82127_("@s").then(Commands.m_82129_("effect", ID)
            .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1)).then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 255)).executes(ctx -> {
                MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(ctx.getArgument("effect", ResourceLocation.class));
                if (effect == null) return failure(ctx.getSource(), "Unknown effect");
                boolean applied = player.m_7292_(new MobEffectInstance(effect, IntegerArgumentType.getInteger(ctx, "seconds") * 20,
                    IntegerArgumentType.getInteger(ctx, "amplifier")));
                return applied ? feedback(ctx.getSource(), "Applied effect " + ForgeRegistries.MOB_EFFECTS.getKey(effect), 1)
                    : failure(ctx.getSource(), "Unable to apply this effect");
            })))))));
        d.register(Commands.m_82127_("time").then(Commands.m_82127_("set").then(Commands.m_82129_("time", IntegerArgumentType.integer(0)).executes(ctx -> {
            int time = IntegerArgumentType.getInteger(ctx, "time");
            for (ServerLevel level : server.m_129785_()) level.m_8615_(time);
            return feedback(ctx.getSource(), "Set the time to " + time, time);
        }))).then(Commands.m_82127_("query").executes(ctx -> {
            long day = player.m_9236_().m_46468_();
            return feedback(ctx.getSource(), "The time is " + day + " (game time " + player.m_9236_().m_46467_() + ")", (int) day);
        })));
        d.register(Commands.m_82127_("execute").then(Commands.m_82127_("in").then(Commands.m_82129_("dimension", ID)
            .then(Commands.m_82127_("run").then(Commands.m_82127_("tp").then(Commands.m_82127_("@s")
                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg()).then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                    .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg()).executes(ctx -> {
                        ResourceLocation id = ctx.getArgument("dimension", ResourceLocation.class);
                        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
                        if (level == null) return failure(ctx.getSource(), "Unknown dimension " + id);
                        player.m_8999_(level, DoubleArgumentType.getDouble(ctx, "x"), DoubleArgumentType.getDouble(ctx, "y"),
                            DoubleArgumentType.getDouble(ctx, "z"), player.m_146908_(), player.m_146909_());
                        return feedback(ctx.getSource(), "Teleported " + player.m_7755_().getString() + " to " + id, 1);
                    }))))))))));
        // Calls the held stack's use directly, so no Forge right-click-item event is posted first,
        // unlike the game's own use of an item.
        d.register(Commands.m_82127_("use").executes(ctx -> {
            InteractionResultHolder<ItemStack> result = player.m_21205_().m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            player.m_21008_(InteractionHand.MAIN_HAND, result.m_19095_());
            return feedback(ctx.getSource(), "Used " + result.m_19095_() + ": " + result.m_19089_(), 1);
        }));
        // Unlike a real attack, there is no cooldown, critical hit, knockback or enchantment
        // bonus; only the attack damage attribute is dealt. The target is the nearest living
        // entity other than the player within 6 blocks. A cancelled AttackEntityEvent stops the
        // attack, and the held stack's hurtEnemy runs only if the hurt succeeded.
        d.register(Commands.m_82127_("attack").executes(ctx -> {
            LivingEntity target = nearby(LivingEntity.class, 6.0D).stream().filter(e -> e != player)
                .min(Comparator.comparingDouble(e -> e.m_20280_(player))).orElse(null);
            if (target == null) return failure(ctx.getSource(), "Nothing to attack");
            if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) return failure(ctx.getSource(), "Attack cancelled");
            ItemStack held = player.m_21205_();
            float before = target.m_21223_();
            if (target.m_6469_(player.m_269291_().m_269075_(player), (float) player.m_21133_(Attributes.f_22281_))) held.m_41640_(target, player);
            return feedback(ctx.getSource(), "Attacked " + target.m_7755_().getString() + ": health " + before + " -> " + target.m_21223_(), 1);
        }));
        d.register(Commands.m_82127_("hover").executes(ctx -> {
            List<Component> lines = player.m_21205_().m_41651_(player, TooltipFlag.f_256752_);
            lines.forEach(line -> out.accept(line.getString()));
            return lines.size();
        }));
    }

    private int give(CommandSourceStack source, ResourceLocation id, int count) {
        Item item = ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;
        if (item == null) return failure(source, "Unknown item '" + id + "'");
        ItemStack stack = new ItemStack(item, count);
        String name = stack.m_41786_().getString();
        if (!player.m_150109_().m_36054_(stack)) return failure(source, "No room for " + name);
        return feedback(source, "Gave " + count + " [" + name + "] to " + player.m_7755_().getString(), count);
    }

    private <T extends Entity> List<T> nearby(Class<T> type, double radius) {
        return player.m_9236_().m_45976_(type, player.m_20191_().m_82400_(radius));
    }

    private static int feedback(CommandSourceStack source, String text, int result) {
        source.m_288197_(() -> Component.m_237113_(text), false);
        return result;
    }

    private static int failure(CommandSourceStack source, String text) {
        source.m_81352_(Component.m_237113_(text));
        return 0;
    }

    /** Every class in the class path's folders, and in jars that hold a mods.toml. */
    private static List<Class<?>> scanClassPath() {
        Set<String> names = new TreeSet<>();
        Set<Path> entries = new LinkedHashSet<>();
        // The class path, or (under a launcher such as exec:java) the URLs of the host's own loader.
        if (Host.class.getClassLoader() instanceof java.net.URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                try {
                    entries.add(Paths.get(url.toURI()));
                } catch (java.net.URISyntaxException | IllegalArgumentException ignored) {
                }
            }
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) entries.add(Paths.get(entry));
        for (Path path : entries) {
            String entry = path.toString();
            try {
                if (Files.isDirectory(path)) {
                    try (Stream<Path> walk = Files.walk(path)) {
                        walk.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(className(path.relativize(p).toString())));
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
                    try (java.util.jar.JarFile jar = new java.util.jar.JarFile(path.toFile())) {
                        if (jar.getEntry("META-INF/mods.toml") == null) continue;
                        jar.stream().filter(e -> e.getName().endsWith(".class"))
                            .forEach(e -> names.add(className(e.getName())));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith("module-info") || name.endsWith("package-info")) continue;
            try {
                classes.add(Class.forName(name, false, Host.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not loadable on its own (a test class of another class loader, say)
            }
        }
        return classes;
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace(File.separatorChar, '.').replace('/', '.');
    }
}
