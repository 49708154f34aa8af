// Host-side loader and session: loads the mods on the class path, then a server with one player and the client.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Host");
    private static final Dist DIST = Dist.CLIENT; // a client with an integrated server
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static Host instance;

    public final Path gameDir;
    public final List<ModContainer> mods = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft minecraft;

    // One host per JVM: a second call returns the first host, whatever directory it names.
    public static synchronized Host boot(Path gameDir) {
        if (instance == null) {
            instance = new Host(gameDir);
        }
        return instance;
    }

    private Host(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
        if (!MixinAgent.isActive()) {
            LOGGER.warn("No -javaagent:<stand-in jar> given: mixins are not applied");
        }
        net.minecraft.server.Bootstrap.bootStrap();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Host.class.getClassLoader();
        }
        try {
            loadMods(loader);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        mods.forEach(m -> namespaces.add(m.getModId()));

        // Only these six registries get a RegisterEvent, posted to each mod bus in turn; NeoForge
        // fires one for every registry.
        fireRegistry(Registries.SOUND_EVENT);
        fireRegistry(Registries.BLOCK);
        fireRegistry(Registries.ENTITY_TYPE);
        fireRegistry(Registries.ITEM);
        fireRegistry(Registries.CREATIVE_MODE_TAB);
        fireRegistry(Registries.TRIGGER_TYPE);
        Language.load(namespaces);
        ServerAdvancementManager.load(namespaces);
        postModBuses(new EntityAttributeCreationEvent());
        postModBuses(new RegisterPayloadHandlersEvent());
        Path configDir = this.gameDir.resolve("config");
        for (ModContainer mod : mods) {
            // Every config is loaded from the config directory at boot, whatever its type, unlike
            // NeoForge, where server configs load per world when a server starts.
            for (ModConfig config : mod.getConfigs()) {
                config.load(configDir);
                LOGGER.info("Loaded config {}", config.getFullPath());
                mod.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
        // Setup events go to one mod after another on this thread, and no FMLCommonSetupEvent is
        // posted first, unlike NeoForge, which dispatches setup events to mods in parallel after
        // common setup.
        postModBuses(new FMLClientSetupEvent());
        postModBuses(new EntityRenderersEvent.RegisterRenderers());
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(ClientCommandHandler.getDispatcher()));
        ClientCommandHandler.getDispatcher().getRoot().getChildren().forEach(c -> LOGGER.info("Client command /{}", c.getName()));

        server = new MinecraftServer();
        level = server.overworld();
        player = server.addPlayer("Player");
        minecraft = Minecraft.getInstance();
        minecraft.setConnection(new ClientPacketListener(player));
        LOGGER.info("Host ready: mods {}, player {} in the overworld", namespaces, player.getName().getString());
    }

    // ---- player actions ----

    public void tick() {
        // Server and client tick one after the other on the calling thread, unlike the game, where
        // the integrated server ticks on a thread of its own.
        server.tickServer();
        minecraft.tick();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    public InteractionResult rightClick(Entity target) {
        InteractionResult result = player.interactOn(target, InteractionHand.MAIN_HAND);
        minecraft.runTasks();
        return result;
    }

    public void attack(Entity target) {
        player.attack(target);
        minecraft.runTasks();
    }

    // The held item used on the top face of the block at pos.
    public InteractionResult useItemOn(BlockPos pos) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        Vec3 hitAt = new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5);
        UseOnContext context = new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(hitAt, Direction.UP, pos, false));
        InteractionResult result = stack.getItem().useOn(context);
        minecraft.runTasks();
        return result;
    }

    // The world saved and loaded again: every entity but the players is written as a chunk does, removed, and read back.
    public void saveAndReload() {
        List<CompoundTag> saved = new ArrayList<>();
        for (Entity e : level.getAllEntities()) {
            if (e instanceof Player) continue;
            CompoundTag tag = new CompoundTag();
            if (e.saveAsPassenger(tag)) saved.add(tag);
            e.discard();
        }
        saved.forEach(tag -> EntityType.create(tag, level).ifPresent(level::addFreshEntity));
    }

    public boolean runCommand(String command) {
        return ClientCommandHandler.runCommand(command);
    }

    // The mods list's "Config" button: the mod's IConfigScreenFactory, with the current screen as parent.
    public Screen pressConfigButton(String modId) {
        ModContainer mod = ModList.get().getModContainerById(modId)
                .orElseThrow(() -> new IllegalArgumentException("No mod " + modId));
        IConfigScreenFactory factory = mod.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow(() -> new IllegalStateException(modId + " has no config screen"));
        Screen screen = factory.createScreen(mod, minecraft.screen);
        minecraft.setScreen(screen);
        return screen;
    }

    public List<String> chat() {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    // ---- loading ----

    private record Scanned(String className, String modValue, boolean subscriber, String subscriberModId, List<String> dists) {
    }

    private void loadMods(ClassLoader loader) throws Exception {
        List<Scanned> subscribers = new ArrayList<>();
        // Mods load in the order the class loader lists their tomls, with no sorting by declared
        // dependencies as NeoForge does.
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            Config modsToml;
            try (Reader r = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                modsToml = TomlFormat.instance().createParser().parse(r);
            }
            List<String> mixinPackages = new ArrayList<>();
            for (Config mixin : modsToml.<List<Config>>getOrElse("mixins", List.of())) {
                mixinPackages.add(mixinPackage(loader, mixin.get("config")));
            }
            Path root = root(toml);
            List<Scanned> classes = scan(root, mixinPackages);
            List<Config> modEntries = modsToml.getOrElse("mods", List.of());
            String firstId = null;
            for (Config entry : modEntries) {
                String modId = entry.get("modId");
                firstId = firstId == null ? modId : firstId;
                LOGGER.info("Loading mod {} {} from {}", modId, entry.getOrElse("version", "?"), root);
                ModContainer container = new ModContainer(modId, BusBuilder.builder().markerType(IModBusEvent.class).build());
                ModList.get().add(container);
                mods.add(container);
                Scanned modClass = classes.stream().filter(c -> modId.equals(c.modValue)).findFirst()
                        .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root));
                construct(Class.forName(modClass.className, true, loader), container);
            }
            for (Scanned c : classes) {
                if (c.subscriber) {
                    subscribers.add(c.subscriberModId.isEmpty() && firstId != null
                            ? new Scanned(c.className, null, true, firstId, c.dists) : c);
                }
            }
        }
        for (Scanned s : subscribers) {
            if (s.dists == null || s.dists.contains(DIST.name())) {
                ModContainer mod = ModList.get().getModContainerById(s.subscriberModId)
                        .orElseThrow(() -> new IllegalStateException(s.className + " subscribes for unknown mod " + s.subscriberModId));
                subscribe(Class.forName(s.className, true, loader), mod);
            }
        }
    }

    private static String mixinPackage(ClassLoader loader, String config) throws Exception {
        try (InputStream in = loader.getResourceAsStream(config)) {
            if (in == null) {
                throw new IllegalStateException("Mixin config " + config + " not found");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().get("package").getAsString().replace('.', '/') + "/";
        }
    }

    // The directory or jar that holds META-INF/neoforge.mods.toml.
    private static Path root(URL toml) throws Exception {
        if ("jar".equals(toml.getProtocol())) {
            String path = toml.getPath();
            return Path.of(new URI(path.substring(0, path.indexOf("!/"))));
        }
        return Path.of(toml.toURI()).getParent().getParent();
    }

    // Reads the annotations of every class file under root with ASM; the mixin packages are not read at all.
    private static List<Scanned> scan(Path root, List<String> mixinPackages) throws Exception {
        List<Scanned> found = new ArrayList<>();
        Consumer<byte[]> read = bytes -> {
            Scanned s = scanClass(bytes);
            if (s != null) {
                found.add(s);
            }
        };
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    String rel = root.relativize(f).toString().replace('\\', '/');
                    if (isScannable(rel, mixinPackages)) {
                        read.accept(Files.readAllBytes(f));
                    }
                }
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                    if (isScannable(e.getName(), mixinPackages)) {
                        try (InputStream in = jar.getInputStream(e)) {
                            read.accept(in.readAllBytes());
                        }
                    }
                }
            }
        }
        return found;
    }

    private static boolean isScannable(String name, List<String> mixinPackages) {
        return name.endsWith(".class") && !name.endsWith("module-info.class") && !name.endsWith("package-info.class")
                && mixinPackages.stream().noneMatch(name::startsWith);
    }

    private static Scanned scanClass(byte[] bytes) {
        String[] name = new String[1];
        String[] modValue = new String[1];
        boolean[] subscriber = new boolean[1];
        String[] subscriberModId = {""};
        List<List<String>> dists = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String n, String sig, String sup, String[] itf) {
                name[0] = n.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (MOD_DESC.equals(desc)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if ("value".equals(key)) {
                                modValue[0] = (String) value;
                            }
                        }
                    };
                }
                if (!SUBSCRIBER_DESC.equals(desc)) {
                    return null;
                }
                subscriber[0] = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        if ("modid".equals(key)) {
                            subscriberModId[0] = (String) value;
                        }
                    }

                    @Override
                    public AnnotationVisitor visitArray(String key) {
                        if (!"value".equals(key)) {
                            return null;
                        }
                        List<String> sides = new ArrayList<>();
                        dists.add(sides);
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String k, String d, String value) {
                                sides.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (modValue[0] == null && !subscriber[0]) {
            return null;
        }
        return new Scanned(name[0], modValue[0], subscriber[0], subscriberModId[0], dists.isEmpty() ? null : dists.get(0));
    }

    // The @Mod class's constructor, given any of IEventBus (the mod bus), ModContainer and Dist.
    private static void construct(Class<?> modClass, ModContainer container) throws Exception {
        // The first public constructor whose parameters are all of the three types is used and any
        // others are skipped, whereas NeoForge requires the mod class to have exactly one public
        // constructor.
        for (Constructor<?> constructor : modClass.getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length && args != null; i++) {
                if (types[i] == IEventBus.class) {
                    args[i] = container.getEventBus();
                } else if (types[i] == ModContainer.class) {
                    args[i] = container;
                } else if (types[i] == Dist.class) {
                    args[i] = DIST;
                } else {
                    args = null;
                }
            }
            if (args != null) {
                try {
                    constructor.newInstance(args);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
                }
                return;
            }
        }
        throw new IllegalStateException(modClass.getName() + " has no public constructor taking (IEventBus, ModContainer, Dist)");
    }

    // Each static @SubscribeEvent method goes on the bus its event belongs to: IModBusEvent -> the mod bus, else the game bus.
    private static void subscribe(Class<?> owner, ModContainer mod) throws Exception {
        for (Method m : owner.getDeclaredMethods()) {
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            if (ann == null) {
                continue;
            }
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalStateException("@SubscribeEvent method " + m + " must be static and take one event");
            }
            Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? mod.getEventBus() : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            listen(bus, ann, type, MethodHandles.lookup().unreflect(m));
            LOGGER.debug("{}.{} listens to {}", owner.getSimpleName(), m.getName(), type.getName());
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent ann, Class<T> type, MethodHandle handler) {
        bus.addListener(ann.priority(), ann.receiveCanceled(), type, event -> {
            try {
                handler.invoke(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new IllegalStateException(t);
            }
        });
    }

    private <T> void fireRegistry(ResourceKey<? extends Registry<T>> key) {
        postModBuses(new RegisterEvent(key, BuiltInRegistries.byKey(key)));
        LOGGER.info("Registry {}: {} entries", key.location(), BuiltInRegistries.byKey(key).keySet().size());
    }

    private void postModBuses(Event event) {
        for (ModContainer mod : mods) {
            mod.getEventBus().post(event);
        }
    }
}
