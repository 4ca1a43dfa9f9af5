// Stand-in for Forge's ForgeConfigSpec (plain, for the console and tests), backed by night-config TOML files.
// load(Path) reads the file (or creates it), puts the default back for any value that is missing or of the
// wrong type, clamps a number out of range to its bound (as Forge's Range.correct does), and writes the file
// again when it corrected something. Before a load (or after
// unload) every value reads its default.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {

    private static final Logger LOGGER = LoggerFactory.getLogger("ForgeConfigSpec");

    private final List<ConfigValue<?>> values;
    private volatile CommentedConfig data;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : this.values) {
            value.spec = this;
        }
    }

    /** Reads the TOML file into this spec, correcting bad values to their defaults; writes it when needed. */
    public synchronized void load(Path file) {
        CommentedConfig read = newConfig();
        boolean dirty = !Files.exists(file);
        if (!dirty) {
            try {
                new TomlParser().parse(file, read, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
            } catch (RuntimeException e) {
                LOGGER.warn("Config file {} could not be read ({}); it is written again with defaults", file, e.toString());
                read = newConfig();
                dirty = true;
            }
        }
        CommentedConfig config = newConfig();
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path);
            Object fixed = value.correct(raw);
            if (fixed == null) {
                fixed = value.defaultStored();
            }
            if (!fixed.equals(raw)) {
                if (raw != null) {
                    LOGGER.warn("Config {}: incorrect key {} was corrected from {} to {}", file.getFileName(),
                            value.path, raw, fixed);
                }
                dirty = true;
            }
            config.set(value.path, fixed);
            config.setComment(value.path, value.fullComment());
        }
        if (read.size() != values.size()) {
            dirty = true; // unknown entries are dropped
        }
        data = config;
        if (dirty) {
            save(file);
        }
    }

    /** Entries keep the order the options were defined in. */
    private static CommentedConfig newConfig() {
        return TomlFormat.newConfig(() -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private void save(Path file) {
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            new TomlWriter().write(data, file, WritingMode.REPLACE);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Config file {} could not be written", file, e);
        }
    }

    /** Drops the loaded values; they read their defaults again. */
    public synchronized void unload() {
        data = null;
    }

    private synchronized CommentedConfig dataForWrite() {
        if (data == null) {
            CommentedConfig config = newConfig();
            for (ConfigValue<?> value : values) {
                config.set(value.path, value.defaultStored());
            }
            data = config;
        }
        return data;
    }

    public static class Builder {

        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> other : values) {
                if (other.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config value defined twice: " + value.path);
                }
            }
            values.add(value);
            comment = "";
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max, comment));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path, defaultValue, comment));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    /** One option; get() reads the loaded config (the default before a load). */
    public abstract static class ConfigValue<T> implements Supplier<T> {

        final String path;
        final T defaultValue;
        final String comment;
        ForgeConfigSpec spec;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The stored value converted to T, or null when it is missing or invalid. */
        abstract T convert(Object raw);

        /** What is written to the file for a value. */
        Object stored(T value) {
            return value;
        }

        final Object defaultStored() {
            return stored(defaultValue);
        }

        /** Extra comment line (range, allowed values), or null. */
        String rule() {
            return null;
        }

        /** A number out of range (or not of T) brought into range; null: use the default. */
        Object clamp(Number raw) {
            return null;
        }

        final Object correct(Object raw) {
            T value = raw == null ? null : convert(raw);
            return value != null ? stored(value) : raw instanceof Number n ? clamp(n) : null;
        }

        final String fullComment() {
            String rule = rule();
            if (comment.isEmpty()) {
                return rule == null ? null : " " + rule;
            }
            return " " + comment + (rule == null ? "" : "\n " + rule);
        }

        @Override
        public T get() {
            CommentedConfig config = spec == null ? null : spec.data;
            if (config == null) {
                return defaultValue;
            }
            T value = convert(config.get(path));
            return value == null ? defaultValue : value;
        }

        /**
         * Before a load this fills the data with defaults and writes into it, and it throws when
         * the value fails convert; Forge's set needs a loaded config and does no range check.
         */
        public void set(T value) {
            if (value == null || convert(stored(value)) == null) {
                throw new IllegalArgumentException("Invalid value for " + path + ": " + value);
            }
            spec.dataForWrite().set(path, stored(value));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Boolean convert(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return null;
            }
            long n = ((Number) raw).longValue();
            return n < min || n > max ? null : (int) n;
        }

        @Override
        Object clamp(Number raw) {
            return (int) Math.max(min, Math.min(max, raw.longValue()));
        }

        @Override
        String rule() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            if (!(raw instanceof Number number)) {
                return null;
            }
            double d = number.doubleValue();
            return Double.isNaN(d) || d < min || d > max ? null : d;
        }

        @Override
        Object clamp(Number raw) {
            return Double.isNaN(raw.doubleValue()) ? null : Math.max(min, Math.min(max, raw.doubleValue()));
        }

        @Override
        String rule() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(String path, T defaultValue, String comment) {
            super(path, defaultValue, comment);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        T convert(Object raw) {
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            if (raw instanceof String s) {
                for (T constant : type.getEnumConstants()) {
                    if (constant.name().equals(s)) {
                        return constant;
                    }
                }
            }
            return null;
        }

        @Override
        Object stored(T value) {
            return value.name();
        }

        @Override
        String rule() {
            return "Allowed Values: " + String.join(", ",
                    Arrays.stream(type.getEnumConstants()).map(Enum::name).toList());
        }
    }
}
