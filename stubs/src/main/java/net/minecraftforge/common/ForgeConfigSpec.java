// Stand-in for Forge's ForgeConfigSpec (GuardFix test host): typed config entries with defaults, comments,
// ranges and validators, loaded from / saved to a TOML file through night-config. A missing file is written
// with every key, its default and its comment; a missing key, a value of the wrong type, out of range, or a
// list with an element its validator refuses is put back to the default and the file rewritten.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    /** Host: reads the file (writing it when missing), correcting bad values as described above. */
    public synchronized void load(Path file) {
        this.file = file;
        CommentedConfig data = null;
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                data = new TomlParser().parse(in);
            } catch (IOException | ParsingException e) {
                LOGGER.warn("Config file {} could not be read ({}); it is rewritten with the defaults", file, e.toString());
            }
        }
        boolean rewrite = data == null;
        for (ConfigValue<?> value : values) {
            Object raw = data == null ? null : data.get(value.path);
            if (raw != null && value.validator.test(raw)) {
                value.accept(raw);
            } else {
                if (data != null) {
                    LOGGER.warn("Incorrect key {} in {} was corrected from {} to its default, {}",
                            String.join(".", value.path), file.getFileName(), raw, value.defaultValue);
                }
                value.reset();
                rewrite = true;
            }
        }
        if (rewrite) {
            save();
        }
    }

    /** Host: writes every value with its comment to the loaded file. */
    public synchronized void save() {
        if (file == null) {
            return;
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.value);
            if (!value.comment.isEmpty()) {
                out.setComment(value.path, value.comment);
            }
        }
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write config file " + file, e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = {};

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return new ConfigValue<>(this, key, defaultValue, defaultValue.getClass()::isInstance, null, null);
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return new BooleanValue(this, key, defaultValue);
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return new IntValue(this, key, defaultValue, min, max);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return new DoubleValue(this, key, defaultValue, min, max);
        }

        /** Every element must pass {@code elementValidator}, or the whole list goes back to the default. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return new ConfigValue<>(this, key, defaultValue,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator),
                    raw -> Collections.unmodifiableList(new ArrayList<>((List<T>) raw)), null);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        private ForgeConfigSpec spec;
        private T value;

        /** {@code converter} null: the file value is used as it is. {@code range}: an extra comment line. */
        ConfigValue(Builder builder, String key, T defaultValue, Predicate<Object> validator,
                Function<Object, T> converter, String range) {
            this.path = List.of(key);
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.converter = converter;
            List<String> lines = new ArrayList<>(Arrays.asList(builder.comment));
            if (range != null) {
                lines.add(range);
            }
            this.comment = lines.isEmpty() ? "" : " " + String.join("\n ", lines);
            this.value = defaultValue;
            builder.comment = new String[0];
            builder.values.add(this);
        }

        @SuppressWarnings("unchecked")
        private void accept(Object raw) {
            value = converter == null ? (T) raw : converter.apply(raw);
        }

        private void reset() {
            value = defaultValue;
        }

        /** The loaded value (the default before the file is loaded). */
        public T get() {
            return value;
        }

        /** Sets the value and saves the file (once loaded). */
        public void set(T value) {
            this.value = value;
            if (spec != null) {
                spec.save();
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String key, boolean defaultValue) {
            super(builder, key, defaultValue, Boolean.class::isInstance, null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String key, int defaultValue, int min, int max) {
            super(builder, key, defaultValue, raw -> raw instanceof Integer i && i >= min && i <= max, null,
                    "Range: " + min + " ~ " + max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String key, double defaultValue, double min, double max) {
            super(builder, key, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue(), "Range: " + min + " ~ " + max);
        }
    }
}
