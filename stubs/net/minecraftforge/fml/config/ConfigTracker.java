// Stand-in for Forge's ConfigTracker (plain, for the console and tests): the registered configs, loaded from
// and written to TOML files, with ModConfigEvent.Loading / Reloading posted on the owning mod's bus.
// Client configs live in <run>/config, server configs in <world>/serverconfig (ServerLifecycleHooks).
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.StandInLoader;

public class ConfigTracker {

    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();
    private final Map<ModConfig, Path> files = new ConcurrentHashMap<>();

    private ConfigTracker() {
    }

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public List<ModConfig> configs(ModConfig.Type type) {
        List<ModConfig> out = new ArrayList<>();
        for (ModConfig config : configs) {
            if (config.getType() == type) {
                out.add(config);
            }
        }
        return out;
    }

    /** Reads (or creates) every config of this type in dir, corrects bad values, posts ModConfigEvent.Loading. */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        // Forge also watches each loaded file and reloads it when it changes on disk. Here
        // ModConfigEvent.Reloading follows only a call to reloadConfigs.
        for (ModConfig config : configs(type)) {
            Path file = dir.resolve(config.getFileName());
            config.getSpec().load(file);
            files.put(config, file);
            post(config, new ModConfigEvent.Loading(config));
        }
    }

    /** Reads the files of this type again (console "reload") and posts ModConfigEvent.Reloading. */
    public void reloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs(type)) {
            Path file = files.get(config);
            if (file == null) {
                continue;
            }
            config.getSpec().load(file);
            post(config, new ModConfigEvent.Reloading(config));
        }
    }

    /** Forgets the loaded values of this type (values read their defaults again), e.g. when a server stops. */
    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs(type)) {
            if (files.remove(config) != null) {
                config.getSpec().unload();
            }
        }
    }

    /** The file a config was loaded from, or null. */
    public Path fileOf(ModConfig config) {
        return files.get(config);
    }

    private static void post(ModConfig config, ModConfigEvent event) {
        IEventBus bus = StandInLoader.modBus(config.getModId());
        if (bus != null) {
            bus.post(event);
        }
    }
}
