// Stand-in for Minecraft's Language: English text for translation keys, read from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = load();
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /**
     * The translation of the key with its arguments: %s takes the next argument, %1$s a numbered one,
     * %% is a percent sign. Components are rendered with getString(). A missing key shows the key.
     */
    public String format(String key, Object[] args) {
        String pattern = getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(argument(args, next++));
                i++;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    out.append(argument(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    // A '%' that is followed by anything but '%', 's' or a numbered "$s" is copied
                    // through as text here; in the game, such an unsupported format makes the
                    // translatable component show the raw pattern instead.
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    private static String argument(Object[] args, int index) {
        if (args == null || index < 0 || index >= args.length) return "";
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    private static Language load() {
        Map<String, String> entries = new HashMap<>(vanilla());
        try {
            ClassLoader loader = Language.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    try (Stream<Path> namespaces = Files.list(Paths.get(root.toURI()))) {
                        for (Path namespace : (Iterable<Path>) namespaces::iterator) {
                            Path file = namespace.resolve("lang").resolve("en_us.json");
                            if (Files.isRegularFile(file)) {
                                try (InputStream in = Files.newInputStream(file)) {
                                    read(in, entries);
                                }
                            }
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
                            if (LANG_ENTRY.matcher(entry.getName()).matches()) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    read(in, entries);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not read the language files", e);
        }
        return new Language(entries);
    }

    private static void read(InputStream in, Map<String, String> entries) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                entries.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }

    /** The few game texts the stand-in itself produces (death messages). */
    private static Map<String, String> vanilla() {
        // Before the classpath files are read, only these death-message keys are defined; the
        // game's Language loads its full English file, so any other game key comes back unchanged
        // as the key itself here.
        Map<String, String> map = new HashMap<>();
        map.put("death.attack.generic", "%1$s died");
        map.put("death.attack.generic.player", "%1$s died because of %2$s");
        map.put("death.attack.genericKill", "%1$s was killed");
        map.put("death.attack.genericKill.player", "%1$s was killed whilst fighting %2$s");
        map.put("death.attack.player", "%1$s was slain by %2$s");
        map.put("death.attack.mob", "%1$s was slain by %2$s");
        map.put("death.attack.arrow", "%1$s was shot by %2$s");
        map.put("death.attack.fall", "%1$s hit the ground too hard");
        map.put("death.attack.fall.player", "%1$s hit the ground too hard whilst trying to escape %2$s");
        map.put("death.attack.outOfWorld", "%1$s fell out of the world");
        map.put("death.attack.outOfWorld.player", "%1$s didn't want to live in the same world as %2$s");
        return map;
    }
}
