// Stand-in for Minecraft's RecipeManager (plain, for the console and tests): reads a recipe from
// data/<namespace>/recipes/<path>.json on the classpath the first time it is asked for.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, Optional<Recipe<?>>> recipes = new HashMap<>();

    /** byKey: the recipe with that id; empty if no such recipe file (only shaped crafting recipes are read). */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        // Misses are cached too; Minecraft instead loads every recipe at data reload.
        return recipes.computeIfAbsent(id, RecipeManager::load);
    }

    private static Optional<Recipe<?>> load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/recipes/" + id.m_135815_() + ".json";
        try (InputStream in = RecipeManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Shapeless and other types give empty, though Minecraft reads them.
            return "minecraft:crafting_shaped".equals(json.get("type").getAsString())
                    ? Optional.of(ShapedRecipe.fromJson(json)) : Optional.empty();
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read recipe " + id, e);
        }
    }
}
