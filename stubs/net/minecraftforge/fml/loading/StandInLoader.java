// Stand-in for Forge's mod loader (FML), for the console and tests; not a Forge class.
//
// load(): reads every META-INF/mods.toml on the classpath (its modId entries), scans the classpath
// directories for classes annotated @Mod and @Mod.EventBusSubscriber, constructs each mod's @Mod class with an
// FMLJavaModLoadingContext (own mod event bus), registers the subscriber classes' static @SubscribeEvent
// methods on the mod bus or MinecraftForge.EVENT_BUS (only those for the current Dist), then posts on the mod
// buses: RegisterEvent for blocks, items, entity types and block entity types (DeferredRegisters fill),
// EntityAttributeCreationEvent, BuildCreativeModeTabContentsEvent for each tab key in CreativeModeTabs, and
// FMLCommonSetupEvent (its enqueued work runs right after).
// loadClient(runDir): loads the client configs from <runDir>/config, posts RegisterKeyMappingsEvent and
// EntityRenderersEvent.RegisterRenderers, then runs the client's resource reload (Minecraft.reloadResources),
// which posts EntityRenderersEvent.AddLayers and RegisterShadersEvent through postModEvent.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger("StandInLoader");
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final String GAME_TEST_HOLDER_DESC = "Lnet/minecraftforge/gametest/GameTestHolder;";

    private static volatile Dist dist = Dist.CLIENT;
    private static boolean loaded;
    private static boolean clientLoaded;
    private static final Map<String, FMLJavaModLoadingContext> MODS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<Class<?>> GAME_TEST_HOLDERS = new ArrayList<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<Item>> TAB_CONTENTS =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private StandInLoader() {
    }

    /** The side this process plays: CLIENT (console: client with an integrated server) unless set. */
    public static Dist dist() {
        return dist;
    }

    /** Console/test: choose the Dist before load() (DEDICATED_SERVER skips Dist.CLIENT subscribers). */
    public static synchronized void setDist(Dist side) {
        if (loaded) {
            throw new IllegalStateException("The Dist must be chosen before the mods are loaded");
        }
        dist = side;
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    /** The mod event bus of a loaded mod, or null. */
    public static IEventBus modBus(String modId) {
        FMLJavaModLoadingContext context = MODS.get(modId);
        return context == null ? null : context.getModEventBus();
    }

    /** Attributes given to entity types in EntityAttributeCreationEvent (null for types not given any). */
    public static AttributeSupplier getAttributes(EntityType<?> type) {
        return ATTRIBUTES.get(type);
    }

    /** Items the mods put into a creative tab (empty for other tabs). */
    public static List<Item> getCreativeTabContents(ResourceKey<CreativeModeTab> tab) {
        List<Item> items = TAB_CONTENTS.get(tab);
        return items == null ? List.of() : List.copyOf(items);
    }

    /** The @GameTestHolder classes found while loading, for the GameTest runner. */
    public static List<Class<?>> gameTestHolders() {
        return List.copyOf(GAME_TEST_HOLDERS);
    }

    /** Posts an event on every mod's bus (the mod-bus events the client fires itself). */
    public static void postModEvent(Event event) {
        List<FMLJavaModLoadingContext> contexts;
        synchronized (MODS) {
            contexts = new ArrayList<>(MODS.values());
        }
        for (FMLJavaModLoadingContext context : contexts) {
            context.getModEventBus().post(event);
        }
    }

    /** Finds, constructs and sets up the mods (once per process; later calls do nothing). */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = StandInLoader.class.getClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        List<String> modIds = readModsToml(loader, roots);
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty() && Files.isDirectory(Paths.get(entry))) {
                roots.add(Paths.get(entry).toAbsolutePath().normalize());
            }
        }
        Map<String, Class<?>> modClasses = new LinkedHashMap<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Path root : roots) {
            scan(root, loader, modClasses, subscribers);
        }
        // Forge finds mods only through mods.toml. Loading every @Mod class when no mods.toml is
        // found is this stub's own fallback.
        if (modIds.isEmpty()) {
            LOGGER.warn("No META-INF/mods.toml on the classpath; loading every @Mod class found: {}", modClasses.keySet());
            modIds.addAll(modClasses.keySet());
        }
        for (String modId : modIds) {
            ModList.get().addMod(modId);
        }
        for (String modId : modIds) {
            Class<?> modClass = modClasses.get(modId);
            if (modClass == null) {
                throw new IllegalStateException("mods.toml names mod " + modId + " but no @Mod(\"" + modId + "\") class was found");
            }
            IEventBus bus = new EventBus();
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId, bus);
            MODS.put(modId, context);
            ModLoadingContext.get().setActiveModId(modId);
            try {
                construct(modClass, context);
                for (Class<?> subscriber : subscribers) {
                    Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                    // Forge gives a subscriber without a modid to the mod whose file holds it.
                    // Here it goes to the first mods.toml id, so with several mods it can land on
                    // another mod's bus.
                    String owner = sub.modid().isEmpty() ? modIds.get(0) : sub.modid();
                    if (owner.equals(modId) && Arrays.asList(sub.value()).contains(dist)) {
                        LOGGER.debug("Subscribing {} to the {} bus", subscriber.getName(), sub.bus());
                        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(subscriber);
                    }
                }
            } finally {
                ModLoadingContext.get().setActiveModId("minecraft");
            }
        }
        // Forge posts RegisterEvent for every registry, vanilla ones included; here only these
        // four get one, and each mod receives its own RegisterEvent object.
        List<IForgeRegistry<?>> registries = List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.ENTITY_TYPES, ForgeRegistries.BLOCK_ENTITY_TYPES);
        for (IForgeRegistry<?> registry : registries) {
            forEachMod(modId -> new RegisterEvent(registry));
        }
        forEachMod(modId -> new EntityAttributeCreationEvent(ATTRIBUTES));
        // Forge posts BuildCreativeModeTabContentsEvent whenever a tab's contents are built,
        // modded tabs included. Here it is posted once, at load, for each key that
        // CreativeModeTabs declares. The items the mods add stay in TAB_CONTENTS for
        // getCreativeTabContents.
        for (ResourceKey<CreativeModeTab> tab : creativeTabKeys()) {
            List<Item> items = TAB_CONTENTS.computeIfAbsent(tab, key -> Collections.synchronizedList(new ArrayList<>()));
            forEachMod(modId -> new BuildCreativeModeTabContentsEvent(tab, items));
        }
        // Forge posts common setup to all mods in parallel and runs the queued work once every mod
        // has had the event. Here each mod's setup and its queued work finish before the next
        // mod's begin. A failure rethrown by runEnqueuedWork therefore stops the setup of the mods
        // after it.
        for (String modId : modIds) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            modBus(modId).post(setup);
            setup.runEnqueuedWork();
        }
        LOGGER.info("Loaded mods {} ({})", modIds, dist);
    }

    /**
     * Client side of loading: loads the client configs from runDir/config (ModConfigEvent.Loading) and posts
     * RegisterKeyMappingsEvent (with the client's Options), EntityRenderersEvent.RegisterRenderers, AddLayers
     * and RegisterShadersEvent. The client (Minecraft.getInstance()) must exist already. Once per process.
     */
    public static synchronized void loadClient(Path runDir) {
        if (!loaded) {
            load();
        }
        if (clientLoaded) {
            // A later start in the same JVM (tests) still reads that run's client config folder.
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, runDir.resolve("config"));
            return;
        }
        if (dist != Dist.CLIENT) {
            throw new IllegalStateException("loadClient needs Dist.CLIENT");
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            throw new IllegalStateException("The client (Minecraft.getInstance()) must exist before loadClient");
        }
        clientLoaded = true;
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, runDir.resolve("config"));
        forEachMod(modId -> new RegisterKeyMappingsEvent(minecraft.f_91066_));
        forEachMod(modId -> new EntityRenderersEvent.RegisterRenderers());
        // The client's resource reload builds the renderers from the providers just registered and posts
        // EntityRenderersEvent.AddLayers and RegisterShadersEvent through postModEvent.
        minecraft.reloadResources();
    }

    private static void forEachMod(java.util.function.Function<String, Event> event) {
        List<String> ids;
        synchronized (MODS) {
            ids = new ArrayList<>(MODS.keySet());
        }
        // Mods are visited in mods.toml order here; Forge orders them by their declared
        // dependencies.
        for (String modId : ids) {
            modBus(modId).post(event.apply(modId));
        }
    }

    private static void construct(Class<?> modClass, FMLJavaModLoadingContext context) {
        try {
            Constructor<?> withContext = null;
            Constructor<?> plain = null;
            for (Constructor<?> constructor : modClass.getDeclaredConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 1 && params[0] == FMLJavaModLoadingContext.class) {
                    withContext = constructor;
                } else if (params.length == 0) {
                    plain = constructor;
                }
            }
            if (withContext != null) {
                withContext.setAccessible(true);
                withContext.newInstance(context);
            } else if (plain != null) {
                plain.setAccessible(true);
                plain.newInstance();
            } else {
                throw new IllegalStateException(modClass.getName() + " has no constructor () or (FMLJavaModLoadingContext)");
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e);
        }
    }

    /** The modId entries of every META-INF/mods.toml; the classpath roots holding them go into roots. */
    private static List<String> readModsToml(ClassLoader loader, Set<Path> roots) {
        List<String> ids = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources("META-INF/mods.toml");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (InputStream in = url.openStream()) {
                    Config toml = new TomlParser().parse(in);
                    List<Config> mods = toml.get("mods");
                    if (mods != null) {
                        for (Config mod : mods) {
                            String id = mod.get("modId");
                            if (id != null && !ids.contains(id)) {
                                ids.add(id);
                            }
                        }
                    }
                }
                if ("file".equals(url.getProtocol())) {
                    try {
                        roots.add(Paths.get(url.toURI()).getParent().getParent().toAbsolutePath().normalize());
                    } catch (URISyntaxException e) {
                        LOGGER.warn("Cannot use {} as a class directory", url);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read META-INF/mods.toml", e);
        }
        return ids;
    }

    /** Classes under root whose class file names the @Mod or @Mod.EventBusSubscriber annotation. */
    private static void scan(Path root, ClassLoader loader, Map<String, Class<?>> mods, List<Class<?>> subscribers) {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        } catch (IOException e) {
            LOGGER.warn("Cannot scan {}: {}", root, e.toString());
            return;
        }
        for (Path file : files) {
            String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
            name = name.substring(0, name.length() - ".class".length());
            if (name.startsWith("net.minecraftforge.") || name.equals("module-info")) {
                continue;
            }
            String bytes;
            try {
                bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                continue;
            }
            boolean mod = bytes.contains(MOD_DESC);
            boolean subscriber = bytes.contains(SUBSCRIBER_DESC);
            boolean holder = bytes.contains(GAME_TEST_HOLDER_DESC);
            if (!mod && !subscriber && !holder) {
                continue;
            }
            Class<?> cls;
            try {
                cls = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Skipping {}: {}", name, e.toString());
                continue;
            }
            Mod modAnnotation = cls.getAnnotation(Mod.class);
            if (modAnnotation != null && !mods.containsKey(modAnnotation.value())) {
                mods.put(modAnnotation.value(), cls);
            }
            if (cls.isAnnotationPresent(Mod.EventBusSubscriber.class) && !subscribers.contains(cls)) {
                subscribers.add(cls);
            }
            if (cls.isAnnotationPresent(GameTestHolder.class) && !GAME_TEST_HOLDERS.contains(cls)) {
                GAME_TEST_HOLDERS.add(cls);
            }
        }
    }

    /** The creative tab keys CreativeModeTabs declares (its static ResourceKey fields). */
    @SuppressWarnings("unchecked")
    private static List<ResourceKey<CreativeModeTab>> creativeTabKeys() {
        List<ResourceKey<CreativeModeTab>> keys = new ArrayList<>();
        for (Field field : CreativeModeTabs.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == ResourceKey.class) {
                try {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value != null && !keys.contains(value)) {
                        keys.add((ResourceKey<CreativeModeTab>) value);
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    LOGGER.warn("Cannot read creative tab key {}: {}", field.getName(), e.toString());
                }
            }
        }
        return keys;
    }
}
