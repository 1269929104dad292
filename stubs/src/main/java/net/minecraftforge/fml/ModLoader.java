// Stand-in for Forge's mod loader: finds the mod beside META-INF/mods.toml, constructs it and runs the loading steps in order.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigFile;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Path root = modRoot(loader);
        List<String> modIds = modIds(root.resolve(MODS_TOML));
        List<Class<?>> classes = scanClasses(root, loader);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        constructMod(classes, modIds);
        registerSubscribers(classes, modBus);
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) {
            GameData.registerVanilla(registry);
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new EntityAttributeCreationEvent());
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            // Loads every config, server ones included, from a config folder under the working
            // directory at startup, while Forge reads SERVER configs from the world's serverconfig
            // folder when a server starts.
            ConfigFile.load(config, Path.of("config", config.getFileName()));
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new FMLCommonSetupEvent());
        // Client setup always follows common setup here, as on a physical client; Forge does not
        // post it on a dedicated server.
        modBus.post(new FMLClientSetupEvent());
        ForgeHooksClient.loadClient(modBus);
        buildCreativeTabs(modBus);
    }

    // Per game: the server starts, then server and client commands are registered.
    public static void startServer(MinecraftServer server, CommandDispatcher<CommandSourceStack> serverCommands,
                                   CommandDispatcher<CommandSourceStack> clientCommands) {
        load();
        // Posts server start before command registration, while in Forge RegisterCommandsEvent
        // fires as server resources load, before ServerStartingEvent, and client commands are
        // registered on the client side.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(serverCommands));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
    }

    private static Path modRoot(ClassLoader loader) {
        URL url = loader.getResource(MODS_TOML);
        if (url == null) {
            throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        }
        try {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                    // opened before
                }
            }
            return Path.of(uri).getParent().getParent();
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException("Cannot open the mod at " + url, e);
        }
    }

    private static List<String> modIds(Path modsToml) {
        try {
            Matcher matcher = MOD_ID.matcher(Files.readString(modsToml));
            return matcher.results().map(result -> result.group(1)).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<Class<?>> scanClasses(Path root, ClassLoader loader) {
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(path -> root.relativize(path).toString().replace('\\', '/'))
                    .filter(name -> name.endsWith(".class") && !name.endsWith("module-info.class"))
                    .sorted()
                    .<Class<?>>map(name -> load(name.substring(0, name.length() - ".class".length()).replace('/', '.'), loader))
                    .toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Class<?> load(String className, ClassLoader loader) {
        try {
            return Class.forName(className, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void constructMod(List<Class<?>> classes, List<String> modIds) {
        for (Class<?> modClass : classes) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            if (!modIds.contains(mod.value())) {
                throw new IllegalStateException("@Mod(\"" + mod.value() + "\") on " + modClass.getName() + " is not in " + MODS_TOML);
            }
            ModLoadingContext.get().setActiveModId(mod.value());
            try {
                modClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + mod.value(), e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    private static void registerSubscribers(List<Class<?>> classes, IEventBus modBus) {
        for (Class<?> subscriber : classes) {
            Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (info == null || (info.value().length > 0 && !Arrays.asList(info.value()).contains(Dist.CLIENT))) {
                continue;
            }
            IEventBus bus = info.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
            bus.register(subscriber);
        }
    }

    // Each tab runs its own item generator, then mods add to it through the event.
    private static void buildCreativeTabs(IEventBus modBus) {
        IForgeRegistry<CreativeModeTab> tabs = ForgeRegistries.CREATIVE_MODE_TABS;
        for (CreativeModeTab tab : tabs) {
            ResourceLocation id = tabs.getKey(tab);
            // Contents are built once at load here, while the game builds tab contents when the
            // creative screen or search needs them and rebuilds them when feature flags or
            // permissions change.
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            modBus.post(new BuildCreativeModeTabContentsEvent(tab, ResourceKey.create(Registries.f_279569_, id)));
        }
    }
}
