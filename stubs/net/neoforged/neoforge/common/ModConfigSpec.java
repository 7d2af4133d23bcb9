// Stand-in for NeoForge's ModConfigSpec, as carried by Forge Config API Port: a declared config whose values live in a TOML file.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.EnumGetMethod;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.config.IConfigSpec;

/** A mod's declared config: its value specs and values as NightConfig configs, loaded from and saved to a TOML file by NightConfig. */
public final class ModConfigSpec implements IConfigSpec {
    private final Config spec = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
    private final Config values = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
    private final List<ConfigValue<?>> allValues = new ArrayList<>();
    private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
    private final Map<List<String>, String> levelTranslationKeys = new LinkedHashMap<>();
    private CommentedFileConfig config;

    private ModConfigSpec() {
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
        return config != null;
    }

    public String getLevelComment(List<String> path) {
        return levelComments.get(path);
    }

    public String getLevelTranslationKey(List<String> path) {
        return levelTranslationKeys.get(path);
    }

    @Override
    public void load(Path file) {
        config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build();
        config.load();
        for (ConfigValue<?> value : allValues) value.correct(config);
        levelComments.forEach(config::setComment);
        save();
    }

    /** Writes every value to the file. */
    public void save() {
        if (config == null) {
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        }
        config.save();
    }

    /** Declares the values, in sections, with their comments and translation keys. */
    public static final class Builder {
        private final ModConfigSpec built = new ModConfigSpec();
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
            if (comment != null) built.levelComments.put(List.copyOf(current), comment);
            if (translation != null) built.levelTranslationKeys.put(List.copyOf(current), translation);
            comment = null;
            translation = null;
            return this;
        }

        public Builder pop() {
            // Popping with no open section throws NoSuchElementException from the list in this
            // stub, whereas NeoForge's Builder checks the count first and throws
            // IllegalArgumentException.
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
            value.owner = built;
            value.path = List.copyOf(path);
            value.defaultValue = defaultValue;
            value.spec = new ValueSpec(comment, translation, range, clazz);
            built.spec.set(path, value.spec);
            built.values.set(path, value);
            built.allValues.add(value);
            comment = null;
            translation = null;
            return value;
        }

        public ModConfigSpec build() {
            return built;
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

    /** The least and greatest values a number accepts. */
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

    /** One value, kept in the loaded config, which {@link ModConfigSpec#save()} writes to the file. */
    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        ModConfigSpec owner;
        List<String> path;
        T defaultValue;
        ValueSpec spec;

        ConfigValue() {
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            return owner.config.get(path);
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            if (!spec.test(value)) {
                throw new IllegalArgumentException("Value " + value + " is not valid for " + String.join(".", path));
            }
            owner.config.set(path, value);
        }

        /** Keeps the file's value (an enum by its name) when it is a valid one, else sets the default; adds the comment. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        void correct(CommentedConfig config) {
            Object raw = config.get(path);
            // Enum names match case-sensitively here, through NAME; NeoForge's defineEnum without
            // an explicit get method reads enum names ignoring case.
            if (spec.clazz.isEnum() && EnumGetMethod.NAME.validate(raw, (Class) spec.clazz)) {
                raw = EnumGetMethod.NAME.get(raw, (Class) spec.clazz);
            }
            // A number outside its range is replaced by the default in this stub, whereas
            // NeoForge's ModConfigSpec clamps it to the nearer bound of the range and keeps the
            // default only for a missing or wrongly typed value.
            config.set(path, spec.test(raw) ? raw : defaultValue);
            config.setComment(path, spec.comment);
        }
    }

    /** A true or false value. */
    public static final class BooleanValue extends ConfigValue<Boolean> {
    }

    /** A whole number. */
    public static final class IntValue extends ConfigValue<Integer> {
    }

    /** A decimal number. */
    public static final class DoubleValue extends ConfigValue<Double> {
    }

    /** One of an enum's constants, written by its name. */
    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
    }
}
