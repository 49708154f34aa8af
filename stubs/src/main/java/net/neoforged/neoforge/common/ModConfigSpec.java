// Stand-in for the host's net.neoforged.neoforge.common.ModConfigSpec: typed values kept in a TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads, corrects and writes its own file here, whereas in NeoForge the config tracker does the
 * file handling and passes the loaded config to the spec.
 */
public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private volatile CommentedConfig config;
    private volatile ModConfig modConfig;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(v -> v.spec = this);
    }

    public boolean isLoaded() {
        return config != null;
    }

    // Reads the file; a missing or unreadable file, a missing value or one of the wrong type takes the default, a
    // number out of its range is corrected to the nearest bound, and then the file is (re)written if anything changed.
    @Override
    public synchronized void load(ModConfig modConfig) {
        Path file = modConfig.getFullPath();
        CommentedConfig read = null;
        boolean rewrite = true;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = TomlFormat.instance().createParser().parse(reader);
                rewrite = false;
            } catch (Exception e) {
                LOGGER.warn("Config file {} could not be read ({}); using defaults", file, e.toString());
            }
        }
        CommentedConfig loaded = TomlFormat.newConfig(LinkedHashMap::new);
        sectionComments.forEach((path, comment) -> {
            loaded.set(path, TomlFormat.newConfig(LinkedHashMap::new));
            loaded.setComment(path, comment);
        });
        for (ConfigValue<?> v : values) {
            Object raw = read == null ? null : read.get(v.path);
            if (raw != null && v.valid.test(raw)) {
                Object value = v.convert.apply(raw);
                loaded.set(v.path, value);
                if (!value.equals(raw)) {
                    LOGGER.warn("Config {}: {} = {} corrected to {}", file.getFileName(), String.join(".", v.path), raw, value);
                    rewrite = true;
                }
            } else {
                if (read != null) {
                    LOGGER.warn("Config {}: {} = {} is missing or of the wrong type; using {}",
                            file.getFileName(), String.join(".", v.path), raw, v.defaultValue);
                }
                loaded.set(v.path, v.defaultValue);
                rewrite = true;
            }
            loaded.setComment(v.path, v.comment);
        }
        this.config = loaded;
        this.modConfig = modConfig;
        if (rewrite) {
            write();
        }
    }

    // Writes the file, then tells the owning mod, as the host's file watcher does after a change.
    public void save() {
        ModConfig mc = modConfig;
        if (mc == null) {
            throw new IllegalStateException("Cannot save a config that is not loaded");
        }
        write();
        mc.getContainer().getEventBus().post(new ModConfigEvent.Reloading(mc));
    }

    private synchronized void write() {
        Path file = modConfig.getFullPath();
        try {
            StringWriter out = new StringWriter();
            TomlFormat.instance().createWriter().write(config, out);
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            Files.writeString(file, out.toString());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write config file " + file, e);
        }
    }

    /**
     * Offers only int, double and boolean values and a single-string comment; NeoForge's Builder
     * also has strings, enums, lists, translation keys and varargs comments.
     */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment;

        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            if (pendingComment != null) {
                sectionComments.put(List.copyOf(currentPath), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, takeComment(" Range: " + min + " ~ " + max),
                    o -> o instanceof Integer || o instanceof Long, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, takeComment(" Range: " + min + " ~ " + max),
                    o -> o instanceof Number, min, max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment(null)));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Config sections not closed: " + currentPath);
            }
            return new ModConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            if (values.stream().anyMatch(v -> v.path.equals(path))) {
                throw new IllegalArgumentException("Config value defined twice: " + String.join(".", path));
            }
            return List.copyOf(path);
        }

        private String takeComment(String range) {
            String c = pendingComment;
            pendingComment = null;
            if (range == null) {
                return c;
            }
            return c == null ? range : c + "\n" + range;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        final Predicate<Object> valid;
        final Function<Object, T> convert;
        ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> valid, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.valid = valid;
            this.convert = convert;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        /**
         * Reads the loaded config on every call; NeoForge's ConfigValue caches the value until the
         * config reloads.
         */
        @Override
        public T get() {
            Object raw = loadedConfig().get(path);
            return raw != null && valid.test(raw) ? convert.apply(raw) : defaultValue;
        }

        public void set(T value) {
            loadedConfig().set(path, value);
        }

        private CommentedConfig loadedConfig() {
            CommentedConfig c = spec == null ? null : spec.config;
            if (c == null) {
                throw new IllegalStateException("Cannot use config value " + String.join(".", path) + " before the config is loaded");
            }
            return c;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, String comment, Predicate<Object> type, int min, int max) {
            super(path, def, comment, type, o -> (int) Math.max(min, Math.min(max, ((Number) o).longValue())));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, String comment, Predicate<Object> type, double min, double max) {
            super(path, def, comment, type, o -> Math.max(min, Math.min(max, ((Number) o).doubleValue())));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) {
            super(path, def, comment, o -> o instanceof Boolean, o -> (Boolean) o);
        }
    }
}
