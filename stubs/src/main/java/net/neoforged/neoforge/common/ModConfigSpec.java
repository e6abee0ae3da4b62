// Stand-in for NeoForge's ModConfigSpec: sections, comments, defaults, ranges and list validators,
// read from and written to a TOML file with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /** Reads the file, or creates it; missing and invalid values are corrected and written back. */
    public synchronized void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        loaded.load();
        for (ConfigValue<?> value : values) {
            Object raw = loaded.get(value.path);
            Object corrected = value.correct(raw);
            if (!Objects.equals(raw, corrected)) loaded.set(value.path, corrected);
            if (value.comment != null) loaded.setComment(value.path, value.comment);
        }
        config = loaded;
        save();
    }

    public synchronized void save() {
        if (config != null) config.save();
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String text) { comment = text; return this; }
        /**
         * The key is ignored in this stub, whereas NeoForge's builder keeps it as the value's
         * translation key for config screens.
         */
        public Builder translation(String key) { return this; }
        public Builder push(String name) { section.add(name); return this; }
        public Builder pop() { section.remove(section.size() - 1); return this; }

        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(), path, defaultValue, comment); }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(min, max);
            return add(value, path, defaultValue, (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max);
        }

        /**
         * The newElement supplier is ignored in this stub, whereas NeoForge keeps it for config
         * screens to create new list entries.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            ListValue<T> value = new ListValue<>(elementValidator);
            return add(value, path, defaultValue, comment);
        }

        private <T, V extends ConfigValue<T>> V add(V value, String path, T defaultValue, String text) {
            List<String> full = new ArrayList<>(section);
            full.add(path);
            value.path = List.copyOf(full);
            value.defaultValue = defaultValue;
            value.comment = text;
            values.add(value);
            comment = null;
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        ModConfigSpec spec;
        List<String> path;
        T defaultValue;
        String comment;

        /** The loaded value; the default before the file is loaded. */
        @SuppressWarnings("unchecked")
        public T get() {
            synchronized (spec) {
                return spec.config == null ? defaultValue : (T) convert(spec.config.get(path));
            }
        }

        public void set(T value) {
            synchronized (spec) {
                if (spec.config != null) spec.config.set(path, value);
            }
        }

        protected Object convert(Object raw) { return raw; }

        protected Object correct(Object raw) { return raw != null && defaultValue.getClass().isInstance(raw) ? raw : defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int min, int max) { this.min = min; this.max = max; }

        @Override protected Object convert(Object raw) { return ((Number) raw).intValue(); }

        /** Out-of-range numbers are clamped into the range; anything else gets the default. */
        @Override protected Object correct(Object raw) {
            if (!(raw instanceof Number number)) return defaultValue;
            long value = number.longValue();
            return (int) Math.max(min, Math.min(max, value));
        }
    }

    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(Predicate<Object> elementValidator) { this.elementValidator = elementValidator; }

        @Override protected Object correct(Object raw) {
            if (!(raw instanceof List<?> list)) return defaultValue;
            return list.stream().allMatch(elementValidator) ? raw : new ArrayList<>(list.stream().filter(elementValidator).toList());
        }
    }
}
