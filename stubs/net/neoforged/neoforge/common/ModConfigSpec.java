// Stand-in for NeoForge's ModConfigSpec, as carried by Forge Config API Port: a declared config whose values live in a TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private final Section spec;
    private final Section values;
    private final Map<List<String>, String> levelComments;
    private final Map<List<String>, String> levelTranslationKeys;
    private Path file;

    private ModConfigSpec(Section spec, Section values, Map<List<String>, String> levelComments, Map<List<String>, String> levelTranslationKeys) {
        this.spec = spec;
        this.values = values;
        this.levelComments = levelComments;
        this.levelTranslationKeys = levelTranslationKeys;
    }

    /** The {@link ValueSpec}s, in sections as declared. */
    public UnmodifiableConfig getSpec() {
        return spec;
    }

    /** The {@link ConfigValue}s, in sections as declared. */
    public UnmodifiableConfig getValues() {
        return values;
    }

    public boolean isLoaded() {
        return file != null;
    }

    public String getLevelComment(List<String> path) {
        return levelComments.get(path);
    }

    public String getLevelTranslationKey(List<String> path) {
        return levelTranslationKeys.get(path);
    }

    @Override
    public void load(Path file) {
        this.file = file;
        if (Files.exists(file)) {
            read(file);
        }
        save();
    }

    /** Writes every value to the file. */
    public void save() {
        if (file == null) {
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
        StringBuilder out = new StringBuilder();
        write(out, values, List.of());
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void write(StringBuilder out, Section section, List<String> path) {
        if (!path.isEmpty()) {
            comment(out, levelComments.get(path));
            out.append('[').append(String.join(".", path)).append("]\n");
        }
        boolean any = false;
        for (Map.Entry<String, Object> entry : section.valueMap().entrySet()) {
            if (entry.getValue() instanceof ConfigValue<?> value) {
                comment(out, value.spec.comment);
                Object raw = value.value;
                out.append(entry.getKey()).append(" = ")
                        .append(raw instanceof Enum<?> e ? "\"" + e.name() + "\"" : String.valueOf(raw)).append('\n');
                any = true;
            }
        }
        if (any || !path.isEmpty()) out.append('\n');
        for (Map.Entry<String, Object> entry : section.valueMap().entrySet()) {
            if (entry.getValue() instanceof Section child) {
                List<String> childPath = new ArrayList<>(path);
                childPath.add(entry.getKey());
                write(out, child, childPath);
            }
        }
    }

    private static void comment(StringBuilder out, String comment) {
        if (comment != null) {
            for (String line : comment.split("\n")) out.append('#').append(line).append('\n');
        }
    }

    private void read(Path file) {
        List<String> table = List.of();
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    table = List.of(line.substring(1, line.length() - 1).strip().split("\\."));
                    continue;
                }
                int equals = line.indexOf('=');
                if (equals < 0) continue;
                List<String> path = new ArrayList<>(table);
                path.add(line.substring(0, equals).strip());
                if (values.get(path) instanceof ConfigValue<?> value) {
                    value.read(line.substring(equals + 1).strip());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A level of the config: keys to values or to deeper levels. */
    private static final class Section implements UnmodifiableConfig {
        private final Map<String, Object> entries = new LinkedHashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(List<String> path) {
            Object at = this;
            for (String key : path) {
                if (!(at instanceof Section section)) return null;
                at = section.entries.get(key);
            }
            return (T) at;
        }

        @Override
        public Map<String, Object> valueMap() {
            return java.util.Collections.unmodifiableMap(entries);
        }

        Section section(List<String> path) {
            Section at = this;
            for (String key : path) {
                at = (Section) at.entries.computeIfAbsent(key, k -> new Section());
            }
            return at;
        }
    }

    public static final class Builder {
        private final Section spec = new Section();
        private final Section values = new Section();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final Map<List<String>, String> levelTranslationKeys = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;
        private String translation;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            this.translation = key;
            return this;
        }

        public Builder push(String key) {
            current.add(key);
            if (comment != null) levelComments.put(List.copyOf(current), comment);
            if (translation != null) levelTranslationKeys.put(List.copyOf(current), translation);
            comment = null;
            translation = null;
            return this;
        }

        public Builder pop() {
            current.removeLast();
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(key, new BooleanValue(), defaultValue, Boolean.class, null);
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(key, new IntValue(), defaultValue, Integer.class, new Range<>(min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(key, new DoubleValue(), defaultValue, Double.class, new Range<>(min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String key, E defaultValue) {
            return add(key, new EnumValue<>(), defaultValue, defaultValue.getDeclaringClass(), null);
        }

        private <T, V extends ConfigValue<T>> V add(String key, V value, T defaultValue, Class<?> clazz, Range<?> range) {
            List<String> path = new ArrayList<>(current);
            path.add(key);
            value.path = List.copyOf(path);
            value.defaultValue = defaultValue;
            value.value = defaultValue;
            value.spec = new ValueSpec(comment, translation, range, clazz);
            spec.section(current).entries.put(key, value.spec);
            values.section(current).entries.put(key, value);
            comment = null;
            translation = null;
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(spec, values, levelComments, levelTranslationKeys);
        }
    }

    /** What a value accepts and how it is described. */
    public static final class ValueSpec {
        private final String comment;
        private final String translationKey;
        private final Range<?> range;
        private final Class<?> clazz;

        ValueSpec(String comment, String translationKey, Range<?> range, Class<?> clazz) {
            this.comment = comment;
            this.translationKey = translationKey;
            this.range = range;
            this.clazz = clazz;
        }

        public String getComment() {
            return comment;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() {
            return (Range<V>) range;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public boolean test(Object value) {
            return clazz.isInstance(value) && (range == null || ((Range) range).test((Comparable) value));
        }
    }

    public static final class Range<V extends Comparable<? super V>> implements Predicate<V> {
        private final V min;
        private final V max;

        Range(V min, V max) {
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        @Override
        public boolean test(V value) {
            return value.compareTo(min) >= 0 && value.compareTo(max) <= 0;
        }
    }

    /** One value: its current value, which {@link ModConfigSpec#save()} writes to the file. */
    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        List<String> path;
        T defaultValue;
        T value;
        ValueSpec spec;

        ConfigValue() {
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            if (!spec.test(value)) {
                throw new IllegalArgumentException("Value " + value + " is not valid for " + String.join(".", path));
            }
            this.value = value;
        }

        /** Takes the value written in the file, when it is a valid one. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        void read(String text) {
            Object parsed;
            try {
                if (spec.clazz == Boolean.class) parsed = Boolean.parseBoolean(text);
                else if (spec.clazz == Integer.class) parsed = Integer.parseInt(text);
                else if (spec.clazz == Double.class) parsed = Double.parseDouble(text);
                else if (spec.clazz.isEnum()) parsed = Enum.valueOf((Class) spec.clazz, text.replace("\"", ""));
                else return;
            } catch (IllegalArgumentException e) {
                return;
            }
            if (spec.test(parsed)) value = (T) parsed;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
    }

    public static final class IntValue extends ConfigValue<Integer> {
    }

    public static final class DoubleValue extends ConfigValue<Double> {
    }

    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
    }
}
