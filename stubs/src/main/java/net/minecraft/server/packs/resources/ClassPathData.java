// Part of the stand-in host (not in the real game): reads the data packs on the class path, the mod's data/<namespace>/... JSON files.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public final class ClassPathData {
    private ClassPathData() {}

    /** Every data/<namespace>/<folder>/<path>.json in every class path root, by namespace:path. */
    public static Map<ResourceLocation, JsonObject> files(String folder) {
        Map<ResourceLocation, JsonObject> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = ClassPathData.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                Path data = root(roots.nextElement().toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> walk = Files.walk(dir)) {
                            for (Path file : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".json"))::iterator) {
                                String path = dir.relativize(file).toString().replace('\\', '/').replaceFirst("\\.json$", "");
                                out.put(new ResourceLocation(ns.getFileName().toString().replace("/", ""), path), read(file));
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("reading data/*/" + folder, e);
        }
        return out;
    }

    private static Path root(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(uri);
        }
        return fs.getPath("/data");
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
