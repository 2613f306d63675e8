// Stand-in for Minecraft's ShaderInstance (not the real game): reads the shader's JSON (shaders/core/<name>.json) and keeps its uniforms; nothing is compiled.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the "uniforms" array of the JSON is read, and each uniform's "type" is ignored, with values
 * beyond its count dropped; the game's class also parses samplers, attributes and blend settings.
 */
public class ShaderInstance {
    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    /** Forge's constructor: the shader's JSON is looked up at namespace:shaders/core/path.json; a missing file throws. */
    public ShaderInstance(ResourceProvider provider, ResourceLocation shaderLocation, VertexFormat vertexFormat) throws IOException {
        this.name = shaderLocation.toString();
        this.vertexFormat = vertexFormat;
        ResourceLocation json = new ResourceLocation(shaderLocation.m_135827_(), "shaders/core/" + shaderLocation.m_135815_() + ".json");
        try (Reader reader = provider.m_215597_(json)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("uniforms")) {
                for (JsonElement element : root.getAsJsonArray("uniforms")) {
                    JsonObject uniform = element.getAsJsonObject();
                    String uniformName = uniform.get("name").getAsString();
                    int count = uniform.has("count") ? uniform.get("count").getAsInt() : 1;
                    Uniform u = new Uniform(uniformName, count);
                    if (uniform.has("values")) {
                        float[] values = u.values();
                        int i = 0;
                        for (JsonElement v : uniform.getAsJsonArray("values")) {
                            if (i < values.length) values[i++] = v.getAsFloat();
                        }
                    }
                    uniforms.put(uniformName, u);
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + json + ": " + e.getMessage(), e);
        }
    }

    public Uniform m_173356_(String name) { return uniforms.get(name); } // getUniform

    @Override
    public String toString() { return "ShaderInstance[" + name + "]"; }
}
