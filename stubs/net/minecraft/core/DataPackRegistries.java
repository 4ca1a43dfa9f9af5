// Stand-in for Minecraft's datapack registry loading: reads damage types and their tags from data/* on the classpath.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class DataPackRegistries {
    private static final Logger LOGGER = LoggerFactory.getLogger("DataPackRegistries");
    private static RegistryAccess loaded;

    private DataPackRegistries() {
    }

    static synchronized RegistryAccess get() {
        if (loaded == null) {
            loaded = load();
        }
        return loaded;
    }

    private static RegistryAccess load() {
        Map<ResourceLocation, DamageType> types = new LinkedHashMap<>();
        // The vanilla damage types the stand-in deals (there are no vanilla data files here).
        DamageTypes.bootstrap((key, type) -> types.put(key.m_135782_(), type));
        Map<ResourceLocation, List<String>> rawTags = new LinkedHashMap<>();
        rawTags.put(new ResourceLocation("bypasses_invulnerability"),
                new ArrayList<>(List.of("minecraft:out_of_world", "minecraft:generic_kill")));

        for (Path root : dataRoots()) {
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path nsDir : namespaces.filter(Files::isDirectory).toList()) {
                    String ns = nsDir.getFileName().toString().replace("/", "");
                    readDamageTypes(ns, nsDir.resolve("damage_type"), types);
                    readTags(ns, nsDir.resolve("tags").resolve("damage_type"), rawTags);
                }
            } catch (IOException e) {
                LOGGER.warn("Could not read data folder {}: {}", root, e.toString());
            }
        }

        Map<ResourceLocation, Set<ResourceLocation>> tags = new LinkedHashMap<>();
        for (ResourceLocation tag : rawTags.keySet()) {
            tags.put(tag, resolve(tag, rawTags, types.keySet(), new HashSet<>()));
        }
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_, types, tags);
        Map<ResourceKey<?>, Registry<?>> all = new LinkedHashMap<>();
        all.put(Registries.f_268580_, damageTypes);
        return RegistryAccess.of(Collections.unmodifiableMap(all));
    }

    /** Every "data" folder on the classpath (directories and jars). */
    private static List<Path> dataRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = DataPackRegistries.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources("data");
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    roots.add(fs.getPath("/data"));
                } else {
                    roots.add(Path.of(uri));
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not list data folders: {}", e.toString());
        }
        return roots;
    }

    /** Files under dir ending in .json, as (id path without .json) -> file. */
    private static Map<String, Path> jsonFiles(Path dir) throws IOException {
        Map<String, Path> files = new LinkedHashMap<>();
        if (!Files.isDirectory(dir)) return files;
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path file : walk.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                String rel = dir.relativize(file).toString().replace('\\', '/');
                files.put(rel.substring(0, rel.length() - ".json".length()), file);
            }
        }
        return files;
    }

    private static JsonObject readJson(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void readDamageTypes(String ns, Path dir, Map<ResourceLocation, DamageType> types) {
        try {
            for (Map.Entry<String, Path> e : jsonFiles(dir).entrySet()) {
                JsonObject json = readJson(e.getValue());
                String msgId = json.get("message_id").getAsString();
                // Only message_id and exhaustion are read, with exhaustion defaulting to 0;
                // Minecraft requires scaling and exhaustion too, and reads effects and
                // death_message_type, none of which is kept here.
                float exhaustion = json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F;
                types.put(new ResourceLocation(ns, e.getKey()), new DamageType(msgId, exhaustion));
            }
        } catch (Exception e) {
            // A bad file is logged and skipped along with that namespace's files not yet read,
            // where Minecraft's registry load fails instead.
            LOGGER.warn("Could not read damage types of {}: {}", ns, e.toString());
        }
    }

    private static void readTags(String ns, Path dir, Map<ResourceLocation, List<String>> rawTags) {
        try {
            for (Map.Entry<String, Path> e : jsonFiles(dir).entrySet()) {
                JsonObject json = readJson(e.getValue());
                ResourceLocation id = new ResourceLocation(ns, e.getKey());
                List<String> values = rawTags.computeIfAbsent(id, k -> new ArrayList<>());
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    values.clear();
                }
                if (json.has("values")) {
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        // The required flag of object entries is ignored, and resolve drops
                        // unknown ids with a warning; Minecraft fails the tag on a missing
                        // required entry.
                        values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString()
                                : value.getAsString());
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read damage type tags of {}: {}", ns, e.toString());
        }
    }

    /** The entry ids of a tag, following "#ns:tag" references; unknown ids are skipped. */
    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> rawTags,
                                                 Set<ResourceLocation> known, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!visiting.add(tag)) return out;
        for (String value : rawTags.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                out.addAll(resolve(new ResourceLocation(value.substring(1)), rawTags, known, visiting));
            } else {
                ResourceLocation id = new ResourceLocation(value);
                if (known.contains(id)) {
                    out.add(id);
                } else {
                    LOGGER.warn("Tag {} names unknown damage type {}", tag, id);
                }
            }
        }
        visiting.remove(tag);
        return out;
    }
}
