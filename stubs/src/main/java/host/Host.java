// The host example (not the real game): constructs the mods on the class path with their buses, registers their
// subscribers, fires the lifecycle events, then runs typed chat commands and prints their feedback.
package host;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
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
        FMLEnvironment.dist = Dist.CLIENT;
        List<Class<?>> classes = scanClassPath();
        // The game, and the other mods whose APIs the stand-ins provide.
        for (String present : List.of("minecraft", "curios", "irons_spellbooks", "tacz")) {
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
        // The server: about to start, its command tree, the overworld, starting and started.
        ServerLifecycleHooks.handleServerAboutToStart(server);
        registerHostCommands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        ServerLevel overworld = server.createLevel(Level.f_46428_);
        ServerLifecycleHooks.handleServerStarting(server);
        ServerLifecycleHooks.handleServerStarted(server);
        // One operator player logs in; what the game tells the player is printed.
        player = new ServerPlayer(server, overworld, Player.offlineProfile("Dev"));
        player.setMessageSink((message, actionBar) -> out.accept((actionBar ? "[action bar] " : "") + message.getString()));
        server.m_6846_().m_11261_(player);
    }

    private void postToMods(net.minecraftforge.eventbus.api.Event event) {
        modBuses.values().forEach(bus -> bus.post(event));
    }

    /** The mod whose files hold the class: the only one here, or the first loaded. */
    private String modIdOf(Class<?> cls) {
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

    private void registerHostCommands() {
        server.m_129892_().m_82094_().register(Commands.m_82127_("tick")
            .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1)).executes(ctx -> {
                int ticks = IntegerArgumentType.getInteger(ctx, "ticks");
                for (int i = 0; i < ticks; i++) server.m_5705_();
                ctx.getSource().m_288197_(() -> Component.m_237113_("Ran " + ticks + " ticks"), false);
                return ticks;
            })));
    }

    /** Every class in the class path's folders, and in jars that hold a mods.toml. */
    private static List<Class<?>> scanClassPath() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Paths.get(entry);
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
        Collections.sort(names);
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
