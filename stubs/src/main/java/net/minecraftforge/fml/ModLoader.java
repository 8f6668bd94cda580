// Stand-in for Forge's mod loading (GuardFix test host): registers Epic Fight's EntityEvents, finds every
// META-INF/mods.toml on the class path and the @Mod class of each mod id in the same class-path entry (an id
// without one is loaded as a mod with no entry class), constructs the mods, loads their configs, then fires
// common setup, AddPackFindersEvent (client resources and server data) and BuildCreativeModeTabContentsEvent
// per tab on the mod buses.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import yesman.epicfight.events.EntityEvents;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";
    private static final List<ModContainer> MODS = new ArrayList<>();
    /** The server data packs the mods' pack finders offer. */
    public static final PackRepository DATA_PACKS = new PackRepository();
    private static boolean loaded;

    private ModLoader() {
    }

    /** Loads every mod once per JVM; later calls do nothing. */
    public static synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        MinecraftForge.EVENT_BUS.register(EntityEvents.class);
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                discover(toml, loader);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModContainer mod : MODS) {
            mod.construct();
        }
        loadConfigs();
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        postModEvent(setup);
        setup.runEnqueuedWork();
        PackRepository resourcePacks = Minecraft.m_91087_().getResourcePackRepository();
        postModEvent(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, resourcePacks::addSource));
        resourcePacks.reload();
        postModEvent(new AddPackFindersEvent(PackType.SERVER_DATA, DATA_PACKS::addSource));
        DATA_PACKS.reload();
        buildCreativeModeTabs();
    }

    /** (Re)loads every registered mod config from the game folder's config/ (tests may call it again). */
    public static synchronized void loadConfigs() {
        Path dir = FMLPaths.GAMEDIR.get().resolve("config");
        for (ModContainer mod : MODS) {
            for (ModConfig config : mod.getConfigs()) {
                config.getSpec().load(dir.resolve(config.getFileName()));
            }
        }
    }

    /** Clears every creative tab and fires BuildCreativeModeTabContentsEvent for it (tests may call it again). */
    public static synchronized void buildCreativeModeTabs() {
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : CreativeModeTab.all().entrySet()) {
            tab.getValue().getDisplayItems().clear();
            postModEvent(new BuildCreativeModeTabContentsEvent(tab.getValue(), tab.getKey()));
        }
    }

    /** Posts an event on every mod's event bus. */
    public static void postModEvent(Event event) {
        for (ModContainer mod : MODS) {
            mod.getEventBus().post(event);
        }
    }

    private static void discover(URL toml, ClassLoader loader) throws IOException {
        UnmodifiableConfig info;
        try (Reader in = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            info = new TomlParser().parse(in);
        }
        ModFile file = new ModFile(locationOf(toml));
        Map<String, Class<?>> modClasses = findModClasses(file.root(), loader);
        List<UnmodifiableConfig> mods = info.getOrElse("mods", List.of());
        for (UnmodifiableConfig mod : mods) {
            String modId = mod.get("modId");
            Class<?> modClass = modClasses.get(modId);
            if (modClass != null) {
                MODS.add(new ModContainer(modId, modClass));
            }
            ModList.get().addMod(modId, file);
        }
    }

    /** The class-path entry (folder or jar) holding META-INF/mods.toml. */
    private static Path locationOf(URL toml) {
        try {
            if (toml.getProtocol().equals("jar")) {
                String path = toml.getPath();
                return Path.of(new URI(path.substring(0, path.indexOf("!/"))));
            }
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Bad mods.toml location " + toml, e);
        }
    }

    /** Classes under root whose bytes name the @Mod annotation and that carry it, by mod id (not initialized). */
    private static Map<String, Class<?>> findModClasses(Path root, ClassLoader loader) throws IOException {
        Map<String, Class<?>> found = new HashMap<>();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path classFile : classFiles) {
            if (!new String(Files.readAllBytes(classFile), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION)) {
                continue;
            }
            String relative = root.relativize(classFile).toString();
            String name = relative.substring(0, relative.length() - ".class".length()).replace('/', '.').replace('\\', '.');
            try {
                Class<?> type = Class.forName(name, false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    found.put(mod.value(), type);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Could not inspect class {} for @Mod", name, e);
            }
        }
        return found;
    }
}
