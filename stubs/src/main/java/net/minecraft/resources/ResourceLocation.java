// Stand-in for Minecraft's ResourceLocation (not the real game): a namespace:path id, "minecraft" by default.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import java.util.Objects;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private static final char SEPARATOR = ':';

    /** CODEC: a "namespace:path" JSON string. */
    public static final Codec<ResourceLocation> f_135803_ = json -> {
        // A non-string or malformed id throws here, whereas the game's codec gives an error result
        // instead.
        if (json == null || !json.isJsonPrimitive()) throw new IllegalArgumentException("Not a string: " + json);
        return new ResourceLocation(json.getAsString());
    };

    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // Bad characters throw IllegalArgumentException here, unlike the game's
        // ResourceLocationException, and this check also rejects an empty namespace, which the
        // game accepts.
        if (!namespace.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!path.matches("[a-z0-9/._-]*")) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        this(split(id)[0], split(id)[1]);
    }

    private static String[] split(String id) {
        int i = id.indexOf(SEPARATOR);
        return i < 0 ? new String[]{"minecraft", id} : new String[]{i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1)};
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }

    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    /** tryParse: null for a malformed id. */
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String m_135827_() { return namespace; } // getNamespace

    public String m_135815_() { return path; } // getPath

    @Override
    public String toString() { return namespace + SEPARATOR + path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() { return Objects.hash(namespace, path); }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
