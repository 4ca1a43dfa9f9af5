// Stand-in for Minecraft's ShaderInstance (plain, for the console and tests): reads the shader's JSON
// (assets/NS/shaders/core/NAME.json) and checks that its vertex and fragment programs exist; keeps one
// Uniform per declared uniform. Nothing is compiled.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation shaderLocation, VertexFormat format)
            throws IOException {
        this.name = shaderLocation.toString();
        ResourceLocation json = inFolder(shaderLocation, ".json");
        JsonObject root;
        try (InputStream in = provider.open(json);
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + json + ": " + e.getMessage(), e);
        }
        // Only checks that the programs open, where the game compiles and links them and also
        // reads samplers, attributes and blend settings.
        openProgram(provider, root, "vertex", ".vsh");
        openProgram(provider, root, "fragment", ".fsh");
        if (root.has("uniforms")) {
            for (JsonElement element : root.getAsJsonArray("uniforms")) {
                JsonObject uniform = element.getAsJsonObject();
                String uniformName = uniform.get("name").getAsString();
                Uniform value = new Uniform(uniformName, uniform.get("type").getAsString(),
                        uniform.get("count").getAsInt());
                if (uniform.has("values")) {
                    var values = uniform.getAsJsonArray("values");
                    // Only the first one or two values are applied and the count is not checked,
                    // where the game requires count values, or a single value it repeats, and
                    // throws otherwise.
                    if (values.size() == 1) {
                        value.m_5985_(values.get(0).getAsFloat());
                    } else if (values.size() >= 2) {
                        value.m_7971_(values.get(0).getAsFloat(), values.get(1).getAsFloat());
                    }
                }
                uniforms.put(uniformName, value);
            }
        }
    }

    private static void openProgram(ResourceProvider provider, JsonObject root, String key, String extension)
            throws IOException {
        if (!root.has(key)) {
            throw new IOException("Shader has no " + key + " program");
        }
        ResourceLocation program = new ResourceLocation(root.get(key).getAsString());
        ResourceLocation file = inFolder(program, extension);
        try (InputStream in = provider.open(file)) {
            in.readAllBytes();
        }
    }

    /** namespace:shaders/core/PATH.EXT for the shader or program namespace:PATH. */
    private static ResourceLocation inFolder(ResourceLocation location, String extension) {
        String id = location.toString();
        int colon = id.indexOf(':');
        return new ResourceLocation(id.substring(0, colon), "shaders/core/" + id.substring(colon + 1) + extension);
    }

    // getName()
    public String m_173365_() {
        return name;
    }

    // getUniform(String): null when the shader does not declare it
    public Uniform m_173356_(String uniformName) {
        return uniforms.get(uniformName);
    }
}
