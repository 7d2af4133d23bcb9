package net.lannetra.glazedmenu.internal.source.external;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.lannetra.glazedmenu.api.config.ConfigScope;
import net.lannetra.glazedmenu.api.config.type.ConfigType;
import net.lannetra.glazedmenu.internal.source.Access;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Builds an {@link ExternalConfig}: groups are opened with {@link #push} and closed with
 * {@link #pop}, and each {@link #value} is added to the group open at the time.
 */
public final class ExternalConfigBuilder {
    private final String modId;
    private final String name;
    private final ConfigScope scope;
    private final ExternalGroup root;
    /**
     * Open groups, innermost on top. The root stays at the bottom for the builder's whole life, so
     * peek() always finds a group.
     */
    private final Deque<ExternalGroup> open = new ArrayDeque<>();
    private Component title;
    private String fileName = "";
    private @Nullable Path file;

    public ExternalConfigBuilder(String modId, String name, ConfigScope scope) {
        this.modId = modId;
        this.name = name;
        this.scope = scope;
        // The root has an empty key and no parent, so its path is "" and its children's paths
        // begin with their own keys.
        this.root = new ExternalGroup("", null, null, null, name, List.of());
        this.open.push(this.root);
        this.title = Component.literal(words(name));
    }

    public ExternalConfigBuilder title(Component title) {
        this.title = title;
        return this;
    }

    /**
     * The file the config is kept in: its name as shown, and where it is.
     */
    public ExternalConfigBuilder file(String displayName, Path path) {
        this.fileName = displayName;
        this.file = path;
        return this;
    }

    /**
     * Opens a group inside the open one; its name falls back to its key in words.
     */
    public ExternalConfigBuilder push(String key, @Nullable String translationKey, @Nullable String tooltipKey, List<String> comment) {
        // The group open now becomes the parent, which is what gives the new group its dotted
        // path.
        ExternalGroup group = new ExternalGroup(key, this.open.peek(), translationKey, tooltipKey, words(key), comment);
        // The group is added to its parent before it is opened, so it sits in the tree even if
        // nothing is ever added to it.
        this.open.peek().add(group);
        this.open.push(group);
        return this;
    }

    public ExternalConfigBuilder pop() {
        // A size of 1 means only the root is left. Popping it would leave push and add with no
        // group to add to.
        if (this.open.size() == 1) throw new IllegalStateException("No group is open");
        this.open.pop();
        return this;
    }

    public <T> ValueBuilder<T> value(String key, ConfigType<T> type, T defaultValue, ExternalValue.Binding<T> binding) {
        return new ValueBuilder<>(key, type, defaultValue, binding);
    }

    /**
     * The config, without its empty groups.
     */
    public ExternalConfig build(Supplier<Access> access, Runnable onSave) {
        // Empty groups are pruned first, so the config is made around the tree as it will be
        // shown.
        this.root.removeEmptyGroups();
        ExternalConfig config = new ExternalConfig(this.modId, this.name, this.title, this.scope, this.root, this.fileName, this.file, access, onSave);
        // The config needs the root and the root's nodes need the config, so the config is made
        // first and attached after.
        this.root.attach(config);
        return config;
    }

    /**
     * {@code camelCase} or {@code snake_case} as words: {@code forceUnicodeFont} → "Force unicode font".
     */
    private static String words(String key) {
        // "max_view_distance" gives "Max view distance". "mip2Level" gives "Mip2 level", since a
        // digit before a capital also splits.
        String spaced = key.replace('_', ' ').replaceAll("([a-z0-9])([A-Z])", "$1 $2").trim().toLowerCase(Locale.ROOT);
        // A key that is blank once spaced, such as "_", comes back unchanged rather than as an
        // empty name.
        return spaced.isEmpty() ? key : Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }

    /**
     * One value's details; {@link #add()} puts it into the open group.
     */
    public final class ValueBuilder<T> {
        private final String key;
        private final ConfigType<T> type;
        private final T defaultValue;
        private final ExternalValue.Binding<T> binding;
        private String name;
        private @Nullable String translationKey;
        private @Nullable String tooltipKey;
        private List<String> comment = List.of();

        private ValueBuilder(String key, ConfigType<T> type, T defaultValue, ExternalValue.Binding<T> binding) {
            this.key = key;
            this.type = type;
            this.defaultValue = defaultValue;
            this.binding = binding;
            this.name = words(key);
        }

        /**
         * A name to show as it is.
         */
        public ValueBuilder<T> name(String literalName) {
            // Dropping the translation key makes the name show as given. A translation() called
            // after this sets a key again, and this name then becomes its fallback.
            this.name = literalName;
            this.translationKey = null;
            return this;
        }

        public ValueBuilder<T> translation(String key, @Nullable String tooltipKey) {
            this.translationKey = key;
            this.tooltipKey = tooltipKey;
            return this;
        }

        public ValueBuilder<T> comment(List<String> comment) {
            this.comment = comment;
            return this;
        }

        public ExternalConfigBuilder add() {
            // Uses the group open when add() runs, not when value() ran, so a push or pop in
            // between changes where the value goes.
            ExternalGroup group = ExternalConfigBuilder.this.open.peek();
            group.add(new ExternalValue<>(this.key, group, this.translationKey, this.tooltipKey, this.name, this.comment, this.type, this.defaultValue, this.binding));
            return ExternalConfigBuilder.this;
        }
    }
}
